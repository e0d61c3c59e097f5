/*
 * Holds one comment on a timeline post. Gson fills it from JSON through the serialized names, and
 * Android components pass it around as a Parcelable. writeToParcel flattens the fields in a fixed
 * order and hands the nested content and author to their own writeToParcel. CREATOR reads them
 * back in the same order through the nested CREATOR objects. Equality and hashing look only at the
 * identifying fields, so two copies with different text, author or time compare equal.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class TimelineComment(
        val id: Int,
        @SerializedName("post_id") val postId: String,
        @SerializedName("post_uid") val postUid: Int,
        @SerializedName("comment_id") val commentId: String,
        val content: TimelineCommentContent?,
        @SerializedName("user_info") val commentUser: TimelineCommentUser,
        @SerializedName("create_time") val createTime: Long
) : ProguardKeep, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(id)
            writeString(postId)
            writeInt(postUid)
            writeString(commentId)
            // A presence flag of 1 or 0 comes before the optional content, so the reader knows
            // whether to parse it. CREATOR checks this same int before reading any content fields.
            if (content != null) {
                writeInt(1)
                content.writeToParcel(this,0)
            } else {
                writeInt(0)
            }

            // The author is non-null, so it is written with no flag. It must stay between the
            // content and createTime to match the read order.
            commentUser.writeToParcel(this, 0)
            writeLong(createTime)
        }
    }

    // A comment is identified by its id, post and comment id only
    override fun equals(other: Any?): Boolean {
        return (other is TimelineComment
                && id == other.id
                && postId == other.postId
                && postUid == other.postUid
                && commentId == other.commentId)
    }

    /**
     * Combines the same four fields that equals compares, so equal comments get equal hashes. For
     * example, id 2 and postUid 5 give 31*(31*(31*2+h1)+5)+h2, where h1 and h2 are the string
     * hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + postId.hashCode()
        result = 31 * result + postUid
        result = 31 * result + commentId.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineComment> = object : Parcelable.Creator<TimelineComment> {
            override fun createFromParcel(source: Parcel): TimelineComment {
                // Arguments are read in exactly the order writeToParcel wrote them. Reordering
                // either side shifts every later field.
                return TimelineComment(
                        source.readInt(),
                        source.readString(),
                        source.readInt(),
                        source.readString(),
                        if (source.readInt() != 0) { TimelineCommentContent.CREATOR.createFromParcel(source) } else { null },
                        TimelineCommentUser.CREATOR.createFromParcel(source),
                        source.readLong()
                )
            }

            override fun newArray(size: Int): Array<TimelineComment?> {
                return arrayOfNulls(size)
            }
        }
    }

}
