/*
 * Holds a post's images, video, type and text, parcels them for Android components, and converts
 * them to the repository entity of the same name. The images list and the video are each prefixed
 * with a presence flag, so null survives a parcel round trip. The list also writes its size, so
 * CREATOR knows how many items to read.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class TimelineContent constructor(
        val images: List<TimelineImageContent>? = listOf(),
        val video: TimelineVideoContent? = TimelineVideoContent(),
        val type: Int = 0,
        val text: String = ""
) : ProguardKeep, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            if (images != null) {
                writeInt(1)
                // The size is written before the items. For example, two images give 1, 2, then
                // each image's fields.
                writeInt(images.size)
                images.forEach { item -> item.writeToParcel(dest, 0) }
            } else {
                writeInt(0)
            }

            if (video != null) {
                writeInt(1)
                video.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }

            writeInt(type)
            writeString(text)
        }
    }

    fun toEntity(): com.galleza.soulmatch.repository.entity.TimelineContent {
        // Maps each image and the video through their own toEntity. A null list or video stays
        // null in the entity.
        return com.galleza.soulmatch.repository.entity.TimelineContent(images?.map { it.toEntity() }, video?.toEntity(), type, text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineContent> = object : Parcelable.Creator<TimelineContent> {
            override fun createFromParcel(source: Parcel): TimelineContent {
                return TimelineContent(
                        if (source.readInt() != 0) {
                            // The size is read only after a nonzero flag, then exactly that many
                            // images are parsed.
                            val size = source.readInt()
                            ArrayList<TimelineImageContent>(size).apply {
                                repeat(size) {
                                    add(TimelineImageContent.CREATOR.createFromParcel(source))
                                }
                            }
                        } else {
                            null
                        },
                        if (source.readInt() != 0) {
                            TimelineVideoContent.CREATOR.createFromParcel(source)
                        } else {
                            null
                        },
                        source.readInt(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<TimelineContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
