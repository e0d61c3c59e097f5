/*
 * Holds the user id and nickname that a comment replies to, parceled as uid then nick. With the
 * defaults of 0 and an empty nick, TimelineCommentContent treats an instance as not a reply.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class TimelineCommentReply(
        val uid: Int=0,
        val nick: String=""
) : ProguardKeep, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeString(nick)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineCommentReply> = object : Parcelable.Creator<TimelineCommentReply> {
            // Reads in the same order that writeToParcel writes.
            override fun createFromParcel(source: Parcel): TimelineCommentReply {
                return TimelineCommentReply(
                        source.readInt(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<TimelineCommentReply?> {
                return arrayOfNulls(size)
            }
        }
    }
}
