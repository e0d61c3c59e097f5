/*
 * Carries one room background record whose JSON keys bg_pic and pre_pic Gson maps onto bgPic and
 * prePic, and lets it travel between components as a Parcelable. The name and both picture fields
 * may be null, while id, type and status default to 0.
 */
package com.quavatro.cyvozo.common.plugin.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoomBgInfo(val id: Int = 0,
                      val name: String?,
                      @SerializedName("bg_pic")
                      val bgPic: String?,
                      val type: Int = 0,
                      val status: Int = 0,
                      @SerializedName("pre_pic")
                      val prePic: String?
) : Serializable, Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them (int, two strings, two ints,
     * string), so changing either side alone shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(bgPic)
        writeInt(type)
        writeInt(status)
        writeString(prePic)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how Android's Parcelable mechanism
         * finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RoomBgInfo> = object : Parcelable.Creator<RoomBgInfo> {
            override fun createFromParcel(source: Parcel): RoomBgInfo = RoomBgInfo(source)
            override fun newArray(size: Int): Array<RoomBgInfo?> = arrayOfNulls(size)
        }
    }
}
