/*
 * Holds a video's cover and URL, both empty by default, converts them to the repository entity of
 * the same name, and parcels them as two strings that are read back cover first, then URL.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class TimelineVideoContent(
        var cover: String = "",
        var url: String = ""
) : ProguardKeep, Parcelable {
    fun toEntity(): com.galleza.soulmatch.repository.entity.TimelineVideoContent =
            com.galleza.soulmatch.repository.entity.TimelineVideoContent(cover, url)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cover)
        dest.writeString(url)
    }

    class VideoContentCreator : Parcelable.Creator<TimelineVideoContent> {
        /**
         * Arguments are evaluated left to right, so the first string read becomes the cover; a
         * null in either slot throws.
         */
        override fun createFromParcel(source: Parcel): TimelineVideoContent = TimelineVideoContent(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int): Array<TimelineVideoContent?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineVideoContent> = VideoContentCreator()
    }
}
