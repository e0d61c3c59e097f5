/*
 * Wraps a timeline post with its author and greeting flag, and flattens all three into one Parcel:
 * the post's own fields first, then the user, then the flag. The creator reads them back in that
 * exact order.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class TimelinePost(
        val post: TimelinePostBean,
        @SerializedName("user_info")
        var user: UserModel?,
        @SerializedName("has_greet")
        var greed: Int = 0
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the post fields inline, without a class header, so reading must call the post
        // creator directly rather than readParcelable.
        post.writeToParcel(dest, 0)
        dest.writeParcelable(user, flags)
        dest.writeInt(greed)
    }

    class PostCreator : Parcelable.Creator<TimelinePost> {
        override fun createFromParcel(source: Parcel): TimelinePost =
                TimelinePost(
                        TimelinePostBean.CREATOR.createFromParcel(source),
                        source.readParcelable<UserModel>(TimelinePost::class.java.classLoader),
                        source.readInt()
                )

        override fun newArray(size: Int): Array<TimelinePost?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelinePost> = PostCreator()
    }
}
