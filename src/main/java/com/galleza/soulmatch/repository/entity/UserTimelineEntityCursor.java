/*
 * Writes UserTimelineEntity objects into the ObjectBox store. put first turns the optional
 * TimelineContent into a String with the cursor's own converter. It then spreads four strings and
 * eight numbers over three native collect calls, the first marked as the start and the last as
 * completion. Only the last call passes the entity's id, and its result is the assigned id.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UserTimelineEntity".
 */
public final class UserTimelineEntityCursor extends Cursor<UserTimelineEntity> {
    public static final UserTimelineEntity_.UserTimelineEntityIdGetter idGetter = UserTimelineEntity_.__ID_GETTER;

    public final static int uniqueId = UserTimelineEntity_.unique.id;
    public final static int uidId = UserTimelineEntity_.uid.id;
    public final static int timestampId = UserTimelineEntity_.timestamp.id;
    public final static int contentId = UserTimelineEntity_.content.id;
    public final static int postIdId = UserTimelineEntity_.postId.id;
    public final static int createTimeId = UserTimelineEntity_.createTime.id;
    public final static int likeNumId = UserTimelineEntity_.likeNum.id;
    public final static int visitCountId = UserTimelineEntity_.visitCount.id;
    public final static int cityId = UserTimelineEntity_.city.id;
    public final static int commentNumId = UserTimelineEntity_.commentNum.id;
    public final static int likeStatusId = UserTimelineEntity_.likeStatus.id;
    public final static int isDelId = UserTimelineEntity_.isDel.id;

    /**
     * Each cursor gets its own converter, used only for the content column.
     */
    public final TimelineContentConverter contentConverter = new TimelineContentConverter();

    public UserTimelineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserTimelineEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserTimelineEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserTimelineEntity entity) {
        String unique = entity.getUnique();
        // Each nullable field gets id 0 when null, so its slot is skipped in the write; a null
        // city, for example, sends 0 in place of cityId.
        int __id6 = unique != null ? uniqueId : 0;
        TimelineContent content = entity.getContent();
        int __id3 = content != null ? contentId : 0;
        String postId = entity.getPostId();
        int __id8 = postId != null ? postIdId : 0;
        String city = entity.getCity();
        int __id18 = city != null ? cityId : 0;

        // Converting only when the content id is set means the converter is never called with
        // null.
        String __converted3 = __id3 != 0 ? contentConverter.convertToDatabaseValue(content) : null;

        // Flag 1 opens the object, and all four string slots are used: unique, the converted
        // content, postId and city.
        collect400000(cursor, 0, 1,
                __id6, unique, __id3, __converted3, __id8, postId, __id18, city);
        // Flag 0 marks a middle call that carries no id; the eight numbers are split four per call
        // because collect004000 has four long slots.
        collect004000(cursor, 0, 0,
                timestampId, entity.getTimestamp(), createTimeId, entity.getCreateTime(),
                uidId, entity.getUid(), likeNumId, entity.getLikeNum());

        // Flag 2 completes the object, so the write happens here with the entity's own id, and the
        // assigned id is returned.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                visitCountId, entity.getVisitCount(), commentNumId, entity.getCommentNum(),
                likeStatusId, entity.getLikeStatus(), isDelId, entity.isDel());
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    public static final class Factory implements CursorFactory<UserTimelineEntity> {
        @Override
        public Cursor<UserTimelineEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call builds a new cursor, and with it a new converter.
            return new UserTimelineEntityCursor(tx, cursor, boxStore);
        }
    }
}
