/*
 * Describes a comment's author, read from JSON with is_vip mapped to isVip, and parceled as uid,
 * nick, portrait, then isVip.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class TimelineCommentUser constructor(
        val uid: Int=0,
        val nick: String="",
        val portrait: String,
        @SerializedName("is_vip") val isVip: Int=0
) : ProguardKeep, Parcelable {

    /**
     * Only the value 1 marks a VIP; 0, 2 or any other number returns false.
     */
    fun isVipUser(): Boolean {
        return isVip == 1
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(uid)
            writeString(nick)
            writeString(portrait)
            writeInt(isVip)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineCommentUser> = object : Parcelable.Creator<TimelineCommentUser> {
            override fun createFromParcel(source: Parcel): TimelineCommentUser {
                // Constructor arguments follow the write order. nick and portrait are both
                // strings, so swapping them on one side would not fail but would exchange the
                // values.
                return TimelineCommentUser(
                        source.readInt(),
                        source.readString(),
                        source.readString(),
                        source.readInt()
                )
            }

            override fun newArray(size: Int): Array<TimelineCommentUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
