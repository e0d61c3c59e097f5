/*
 * Describes a group chat entry that Gson fills from the type, liveid, slot, send_interval and
 * title fields, plus a local first flag that Transient keeps out of Gson. The class also
 * implements Parcelable by hand, so it can travel between Android components. writeToParcel and
 * CREATOR must handle the fields in the same fixed order.
 */
package com.galleza.soulmatch.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class GroupChatInfo(
    @SerializedName("type")
    val type: String,
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("slot")
    val slot: Int,
    @SerializedName("send_interval")
    var sendInterval: Int,
    @SerializedName("title")
    val title: String,
    @Transient
    var first: Boolean = false
): ProguardKeep, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type)
            writeInt(liveId)
            writeInt(slot)
            writeInt(sendInterval)
            writeString(title)
            // Parcel has no boolean write here, so first is stored as 1 or 0, and any nonzero int
            // reads back as true.
            writeInt(if (first) 1 else 0)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupChatInfo> {

            override fun createFromParcel(parcel: Parcel): GroupChatInfo {
                with(parcel) {
                    return GroupChatInfo(
                        readString(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readString(),
                        readInt() != 0
                    )
                }
            }

            override fun newArray(size: Int): Array<GroupChatInfo?>  = arrayOfNulls(size)
        }
    }
}
