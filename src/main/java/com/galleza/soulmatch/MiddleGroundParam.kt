/*
 * Parcelable value holding scene, item, position, token and expression fields, written to and
 * rebuilt from a Parcel one field at a time.
 */
package com.galleza.soulmatch

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class MiddleGroundParam(
    val sceneId: String = "",
    val itemId: String = "",
    val position: Int = 0,
    val token: String = "",
    val expr: String = ""
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel. Reordering either side shifts
     * every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sceneId)
        dest.writeString(itemId)
        dest.writeInt(position)
        dest.writeString(token)
        dest.writeString(expr)
    }

    companion object {
        @JvmField
        val CREATOR = ParamCreator()
    }

    class ParamCreator : Parcelable.Creator<MiddleGroundParam> {
        /**
         * The non-null assertions hold because every string field is non-null when it is written.
         */
        override fun createFromParcel(source: Parcel): MiddleGroundParam = MiddleGroundParam(
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<out MiddleGroundParam?> = arrayOfNulls(size)
    }
}
