/*
 * Models a timeline post from the server and derives display values from it: a media list, a cover
 * URL and a formatted time. It converts to a repository entity and writes itself to a Parcel field
 * by field, with the nested content inline and the creator reading in the same order. Equality
 * compares only the id, counters and city, so posts that share these but differ in content are
 * equal.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable

import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.util.MediaType
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

import app.cache.DateFormatter
import app.log.Logger2

import java.util.Date

/**
 * 时间轴post的内容，来自服务端接口
 */
data class TimelinePostBean(
        @SerializedName("post_id")
        var postId: String,
        val content: TimelineContent,
        val uid: Int,
        @SerializedName("create_time")
        val createTime: Long,
        @SerializedName("comment_num")
        var commentCount: Int,
        @SerializedName("like_num")
        var likeCount: Int,
        @SerializedName("like_status")
        var likeStatus: Int,
        @SerializedName("is_delete")
        val isDelete: Int,
        @SerializedName("visit_count")
        val visitCount: Int,
        @SerializedName("city")
        val city: String
) : ProguardKeep, Parcelable {

    /**
     * The type is matched by MediaType ordinal, so reordering that enum changes which posts count
     * as video or image.
     */
    val isVideo: Boolean get() = content.type == MediaType.VIDEO.ordinal
    val isImage: Boolean get() = content.type == MediaType.IMAGE.ordinal

    /**
     * For image posts, maps each image to its URL, or logs and returns an empty list when images
     * is null; any other type yields a one-item list holding the video cover, or an empty string
     * if there is no video.
     */
    val imageList: List<String>
        get() {
            val list = if (isImage) {
                content.images?.map { it.url } ?: let {
                    Logger2.d(buildLogMessage("timeline images isEmpty"))
                    emptyList<String>()
                }
            } else {
                val cover = content.video?.cover ?: ""
                listOf(cover)
            }

            return list
        }

    /**
     * Gives the first image URL for image posts, logging when there is none; otherwise gives the
     * video cover; both missing cases give an empty string.
     */
    val coverUrl: String get() = if (isImage) {
        val images = content.images
        if (images != null && images.isNotEmpty()) {
            images[0].url
        } else {
            Logger2.d(buildLogMessage("timeline images isEmpty"))
            ""
        }
    } else {
        content.video?.cover ?: ""
    }

    val timestamp: String
        get() = when {
            // Zero or negative times show as empty. Example: 1600000000 has 10 digits, so it is
            // multiplied by 1000 into milliseconds; a 13-digit value is used as is.
            createTime <= 0 -> ""
            else -> {
                // 10 digits or fewer means the time is in seconds
                DateFormatter.instance.format(Date(
                        if (createTime.toString().length <= 10) createTime * 1000 else createTime
                ))

            }
        }


    /**
     * Content, uid, createTime and isDelete are left out of the comparison; hashCode uses postId
     * alone, which stays consistent because equal posts always share an id.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TimelinePostBean) return false
        return postId == other.postId &&
                commentCount == other.commentCount &&
                likeCount == other.likeCount &&
                visitCount == other.visitCount &&
                likeStatus == other.likeStatus &&
                city == other.city
    }

    override fun hashCode(): Int {
        return postId.hashCode()
    }

    override fun toString(): String {
        return "TimelinePostBean(postId=$postId, content=$content, uid=$uid, createTime=$createTime, commentCount=$commentCount, likeCount=$likeCount, likeStatus=$likeStatus, isDelete=$isDelete, visitCount=$visitCount, city=$city)"
    }

    /**
     * uid is assigned on the built entity after construction rather than passed to it.
     */
    fun toEntity(): UserTimelineEntity {
        return UserTimelineEntity(
                content.toEntity(),
                postId,
                createTime,
                likeCount,
                visitCount,
                city ?: "",
                commentCount,
                likeStatus,
                isDelete
        ).also {
            it.uid = uid
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The field order here must match the creator's read order exactly; content is written inline
     * between the id and uid.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(postId)
        content.writeToParcel(dest, 0)
        dest.writeInt(uid)
        dest.writeLong(createTime)
        dest.writeInt(commentCount)
        dest.writeInt(likeCount)
        dest.writeInt(likeStatus)
        dest.writeInt(isDelete)
        dest.writeInt(visitCount)
        dest.writeString(city)
    }


    class PostBeanCreator : Parcelable.Creator<TimelinePostBean> {
        /**
         * Both strings are asserted non-null, so a parcel with a null id or city throws here.
         */
        override fun createFromParcel(source: Parcel): TimelinePostBean =
                TimelinePostBean(
                        source.readString()!!,
                        TimelineContent.CREATOR.createFromParcel(source),
                        source.readInt(),
                        source.readLong(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readString()!!
                )

        override fun newArray(size: Int): Array<TimelinePostBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelinePostBean> = PostBeanCreator()

        /**
         * Placeholder post with an empty id and city, default content and zero for every number.
         */
        fun createDefault(): TimelinePostBean {
            return TimelinePostBean("", TimelineContent(), 0, 0, 0, 0, 0, 0, 0, "")
        }
    }
}
