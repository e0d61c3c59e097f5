/*
 * Holds one timeline image URL, converts it to the repository entity of the same name, and passes
 * it through an Android Parcel as a single string that the creator reads back.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class TimelineImageContent(
        var url: String
) : ProguardKeep, Parcelable {
    fun toEntity(): com.galleza.soulmatch.repository.entity.TimelineImageContent =
            com.galleza.soulmatch.repository.entity.TimelineImageContent(url)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    class ImageContentCreator : Parcelable.Creator<TimelineImageContent> {
        /**
         * The non-null assertion throws if the parcel holds a null string at this position.
         */
        override fun createFromParcel(source: Parcel): TimelineImageContent = TimelineImageContent(source.readString()!!)

        override fun newArray(size: Int): Array<TimelineImageContent?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineImageContent> = ImageContentCreator()
    }
}
