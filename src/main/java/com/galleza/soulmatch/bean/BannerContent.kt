/*
 * Banner entry that Gson fills from JSON and that can travel between Android components as a
 * Parcel. Writing and reading must follow the same field order.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BannerContent(
    val name: String? = "",
    var pic: String? = "",
    val jmp_url: String = "",
    val id: Int = 0,
    @SerializedName("can_close")
    /** 可否关闭 */
    val enableClose: Int = 0
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written as name, pic, jmp_url, id, enableClose. createFromParcel reads them back
     * in exactly this order, so a new field must be added in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pic)
        parcel.writeString(jmp_url)
        parcel.writeInt(id)
        parcel.writeInt(enableClose)
    }

    companion object CREATOR : Parcelable.Creator<BannerContent> {
        override fun createFromParcel(parcel: Parcel): BannerContent {
            return BannerContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<BannerContent?> {
            return arrayOfNulls(size)
        }
    }

}
