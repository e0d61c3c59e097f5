/*
 * A stored and parcelable FeedItem for one timeline post. It holds a post id, creation time,
 * counters, city, a deletion marker, and optional TimelineContent that ObjectBox keeps as a String
 * through TimelineContentConverter. The no-argument constructor goes through the mask constructor
 * to the full constructor, which rejects a null postId or city. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same field order, and equality, hashing and
 * providerUnique all key on uid and postId.
 */
package com.galleza.soulmatch.repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galleza.soulmatch.util.MediaType;

import app.model.schema.FeedItem;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserTimelineEntity extends FeedItem implements Parcelable, Cloneable {
    public String postId;
    public long createTime;
    public int likeNum;
    public int likeStatus;
    public int isDel;
    public int visitCount;
    public String city;
    public int commentNum;

    /**
     * Stored in a String column that the converter maps both ways; the cursor calls the converter
     * only when the content is not null.
     */
    @Convert(converter = TimelineContentConverter.class, dbType = String.class)
    public TimelineContent content;

    public final TimelineContent getContent() {
        return this.content;
    }

    public final void setContent(TimelineContent content) {
        this.content = content;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final void setPostId(String postId) {
        // Rejects null, which keeps postId usable in hashCode and providerUnique.
        Intrinsics.checkParameterIsNotNull(postId, "<set-?>");
        this.postId = postId;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getLikeNum() {
        return this.likeNum;
    }

    public final void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public final int getVisitCount() {
        return this.visitCount;
    }

    public final String getCity() {
        return this.city;
    }

    public final int getCommentNum() {
        return this.commentNum;
    }

    public final void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public final int getLikeStatus() {
        return this.likeStatus;
    }

    public final void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Returns the stored int as is, not a boolean.
     */
    public final int isDel() {
        return this.isDel;
    }

    public final void setDel(int isDel) {
        this.isDel = isDel;
    }

    public final boolean isVideo() {
        TimelineContent content = this.content;
        // True only when content exists and its order equals the ordinal of MediaType.VIDEO; a
        // null content counts as not a video.
        return !(content == null || content.getOrder() != MediaType.VIDEO.ordinal());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserTimelineEntity)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            UserTimelineEntity another = (UserTimelineEntity) other;
            // createTime, isDel and content are not compared, so two entities that differ only in
            // those fields are equal.
            return another.getUid() == getUid() &&
                    Intrinsics.areEqual(another.postId, postId) &&
                    another.likeStatus == likeStatus &&
                    another.likeNum == likeNum &&
                    another.commentNum == commentNum &&
                    another.visitCount == visitCount &&
                    Intrinsics.areEqual(another.city, city);
        }
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash, uid and postId, all of which equals checks; for super hash
        // h, uid 5 and postId hash p the result is (h*31+5)*31+p.
        return (super.hashCode() * 31 + getUid()) * 31 + this.postId.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String providerUnique() {
        // A uid of 42 with postId "abc" gives "42:abc".
        return getUid() + ":" + this.postId;
    }

    /**
     * Uses default values for the parameters whose bits are set in mask.
     */
    public UserTimelineEntity(TimelineContent content, String postId, long createTime, int likeNum, int visitCount,
                              String city, int commentNum, int likeStatus, int isDel, int mask,
                              DefaultConstructorMarker marker) {
        // Bit i of mask selects the default for the i-th parameter: 1 gives content null, 2 gives
        // postId "", 4 gives createTime 0, and so on up to 0x100 for isDel. marker is ignored. For
        // example, mask 0x22 replaces only postId and city with empty strings.
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? "" : postId,
                (mask & 4) != 0 ? 0L : createTime, (mask & 8) != 0 ? 0 : likeNum,
                (mask & 0x10) != 0 ? 0 : visitCount, (mask & 0x20) != 0 ? "" : city,
                (mask & 0x40) != 0 ? 0 : commentNum, (mask & 0x80) != 0 ? 0 : likeStatus,
                (mask & 0x100) != 0 ? 0 : isDel);
    }

    public UserTimelineEntity(TimelineContent content, String postId,
                              long createTime, int likeNum, int visitCount,
                              String city, int commentNum, int likeStatus, int isDel) {
        super();
        // Both must be non-null, and the mask constructor's empty-string defaults meet that.
        Intrinsics.checkParameterIsNotNull(postId, "postId");
        Intrinsics.checkParameterIsNotNull(city, "city");
        this.content = content;
        this.postId = postId;
        this.createTime = createTime;
        this.likeNum = likeNum;
        this.visitCount = visitCount;
        this.city = city;
        this.commentNum = commentNum;
        this.likeStatus = likeStatus;
        this.isDel = isDel;
    }

    public UserTimelineEntity() {
        // Mask 511 sets all nine bits, so every argument given here is replaced: content becomes
        // null, postId and city become empty strings, and every number becomes zero, which passes
        // the full constructor's null checks.
        this(null, null, 0, 0, 0, null, 0, 0, 0, 511, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        TimelineContent content = this.content;
        if (content != null) {
            // A leading 1 or 0 tells createFromParcel whether a TimelineContent follows.
            parcel.writeInt(1);
            content.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        // From here on, the order must match the reads in createFromParcel exactly, since a Parcel
        // stores no field names.
        parcel.writeString(postId);
        parcel.writeLong(createTime);
        parcel.writeInt(likeNum);
        parcel.writeInt(visitCount);
        parcel.writeString(city);
        parcel.writeInt(commentNum);
        parcel.writeInt(likeStatus);
        parcel.writeInt(isDel);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            TimelineContent content;
            if (in.readInt() != 0) {
                // Consumes the content written by TimelineContent.writeToParcel before any plain
                // field is read.
                content = (TimelineContent) TimelineContent.CREATOR.createFromParcel(in);
            } else {
                content = null;
            }

            String postId = in.readString();
            long createTime = in.readLong();
            int likeNum = in.readInt();
            int visitCount = in.readInt();
            String city = in.readString();
            int commentNum = in.readInt();
            int likeStatus = in.readInt();
            int isDel = in.readInt();
            // Goes through the full constructor, so a null postId or city read from the parcel is
            // rejected there.
            return new UserTimelineEntity(content, postId, createTime, likeNum, visitCount, city,
                    commentNum, likeStatus, isDel);
        }

        @Override
        public final Object[] newArray(int size) {
            // Lets the framework build arrays typed as this class.
            return new UserTimelineEntity[size];
        }
    }

    /**
     * CREATOR is the field name Android looks up to rebuild Parcelable objects.
     */
    public static final Creator CREATOR = (Creator) (new ParcelCreator());
}
