/*
 * Gson-mapped page of apply entries that can also be carried in a Parcel. writeToParcel flattens
 * it as the list count, each ApplyMemberBean, nextVersionId, then hasMore. CREATOR reads the
 * values back in exactly that order, so any change to one side must be mirrored in the other.
 */
package com.galleza.soulmatch.family.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFamilyApplyListBean(
    @SerializedName("list")
    val list: List<ApplyMemberBean>,
    @SerializedName("next_version_id")
    val nextVersionId: Long,
    @SerializedName("has_more")
    val hasMore: Int
) : ProguardKeep, Parcelable {

    /**
     * True only when the raw flag is exactly 1; 0 or any other value reads as false.
     */
    fun hasMore(): Boolean = hasMore == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many member records to rebuild before it
        // reaches the long.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeLong(nextVersionId)
        parcel.writeInt(hasMore)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiChatGroupFamilyApplyListBean> = object :
            Parcelable.Creator<ApiChatGroupFamilyApplyListBean> {
            override fun createFromParcel(source: Parcel): ApiChatGroupFamilyApplyListBean {
                val listSize = source.readInt()
                val list = ArrayList<ApplyMemberBean>(listSize)
                var remaining = listSize
                // Runs listSize times: a count of 3 rebuilds three members and leaves the parcel
                // at nextVersionId, and a count of 0 skips the loop.
                while (remaining != 0) {
                    list.add(ApplyMemberBean.CREATOR.createFromParcel(source))
                    remaining--
                }
                val nextVersionId = source.readLong()
                val hasMore = source.readInt()
                return ApiChatGroupFamilyApplyListBean(list, nextVersionId, hasMore)
            }

            override fun newArray(size: Int): Array<ApiChatGroupFamilyApplyListBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
