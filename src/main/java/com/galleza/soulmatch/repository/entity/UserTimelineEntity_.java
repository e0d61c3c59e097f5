/*
 * Describes the UserTimelineEntity type to the ObjectBox runtime. It holds one Property per stored
 * field, the id property, the entity's names and model id, an id reader and the cursor factory.
 * The static block builds every Property against __INSTANCE and then lists them in
 * __ALL_PROPERTIES. The EntityInfo getters hand out these shared constants, which also serve as
 * typed handles for queries.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserTimelineEntity_ implements EntityInfo<UserTimelineEntity> {

    public static final String __DB_NAME = "UserTimelineEntity";

    public static final Property<UserTimelineEntity> id;

    public static final Property<UserTimelineEntity> unique;

    public static final Property<UserTimelineEntity> uid;

    public static final Property<UserTimelineEntity> timestamp;

    public static final Property<UserTimelineEntity> content;

    public static final Property<UserTimelineEntity> postId;

    public static final Property<UserTimelineEntity> createTime;

    public static final Property<UserTimelineEntity> likeNum;

    public static final Property<UserTimelineEntity> visitCount;

    public static final Property<UserTimelineEntity> city;

    public static final Property<UserTimelineEntity> commentNum;

    public static final Property<UserTimelineEntity> likeStatus;

    public static final Property<UserTimelineEntity> isDel;

    public static final Property<UserTimelineEntity> [] __ALL_PROPERTIES;

    public static final Property<UserTimelineEntity> __ID_PROPERTY;

    /**
     * Declared above the static block so it is already set when each Property receives it; placed
     * below, every Property would be built with a null entity.
     */
    public static final UserTimelineEntity_ __INSTANCE = new UserTimelineEntity_();

    static {
        // Arguments are the entity info, the ordinal, the property id in the stored model, the
        // Java type and the name; the trailing true marks this as the id property, stored under
        // the name "id".
        __ID_PROPERTY = id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

        unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

        uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");

        timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");

        // The entity holds a TimelineContent object here but the store keeps a String;
        // TimelineContentConverter maps between the two on reads and writes.
        content = new Property<>(__INSTANCE, 4, 5, String.class, "content", false, "content", TimelineContentConverter.class, TimelineContent.class);

        postId = new Property<>(__INSTANCE, 5, 6, String.class, "postId");

        createTime = new Property<>(__INSTANCE, 6, 7, Long.TYPE, "createTime");

        likeNum = new Property<>(__INSTANCE, 7, 8, Integer.TYPE, "likeNum");

        // Ordinal 8 but property id 14, while its neighbours have ids 8 and 10, so ids need not
        // follow ordinal order; the id, not the ordinal, ties this property to its stored data.
        visitCount = new Property<>(__INSTANCE, 8, 14, Integer.TYPE, "visitCount");

        city = new Property<>(__INSTANCE, 9, 10, String.class, "city");

        commentNum = new Property<>(__INSTANCE, 10, 11, Integer.TYPE, "commentNum");

        likeStatus = new Property<>(__INSTANCE, 11, 12, Integer.TYPE, "likeStatus");

        isDel = new Property<>(__INSTANCE, 12, 13, Integer.TYPE, "isDel");

        // The array position of each entry equals the ordinal it was built with, 0 through 12.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                content,
                postId,
                createTime,
                likeNum,
                visitCount,
                city,
                commentNum,
                likeStatus,
                isDel
        };

    }

    @Override
    public Property<UserTimelineEntity> [] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserTimelineEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return "UserTimelineEntity";
    }

    @Override
    public Class<UserTimelineEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final Class<UserTimelineEntity> __ENTITY_CLASS = UserTimelineEntity.class;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __ENTITY_NAME = "UserTimelineEntity";

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Model id 3 of this entity type, which identifies it in stored data like the property ids do.
     */
    public static final int __ENTITY_ID = 3;

    @Override
    public IdGetter<UserTimelineEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    public static final UserTimelineEntityIdGetter __ID_GETTER = new UserTimelineEntityIdGetter();

    @Internal
    public static final class UserTimelineEntityIdGetter implements IdGetter<UserTimelineEntity> {
        @Override
        public long getId(UserTimelineEntity object) {
            return object.getId();
        }
    }

    @Override
    public CursorFactory<UserTimelineEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Produces the UserTimelineEntityCursor instances used to read and write this entity's
     * records.
     */
    public static final CursorFactory<UserTimelineEntity> __CURSOR_FACTORY = new UserTimelineEntityCursor.Factory();
}
