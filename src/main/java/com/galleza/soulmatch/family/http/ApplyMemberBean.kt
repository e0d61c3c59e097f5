/*
 * Pairs an applying family member with a reason, parsed by Gson and passed between Android
 * components as a Parcelable; the member is written first and the reason second, and CREATOR must
 * read them back in that same order.
 */
package com.galleza.soulmatch.family.http

import android.os.Parcel
import android.os.Parcelable
import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApplyMemberBean(
    @SerializedName("user")
    val user: FamilyMember,
    @SerializedName("reason")
    val reason: String
) : ProguardKeep, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        user.writeToParcel(parcel, 0)
        parcel.writeString(reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApplyMemberBean> {
        override fun createFromParcel(parcel: Parcel): ApplyMemberBean {
            // A null reason read from the parcel is restored as an empty string.
            return ApplyMemberBean(
                FamilyMember.CREATOR.createFromParcel(parcel) as FamilyMember,
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<ApplyMemberBean?> {
            return arrayOfNulls(size)
        }
    }
}
