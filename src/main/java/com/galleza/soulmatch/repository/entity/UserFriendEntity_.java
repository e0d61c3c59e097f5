/*
 * Describes the UserFriendEntity type to the ObjectBox store: its names, its numeric entity id, a
 * cursor factory, an id getter and thirteen property descriptors. Each descriptor is a static
 * Property bound to the single __INSTANCE. The EntityInfo getters hand back these same static
 * objects, so every caller shares one copy of the metadata. Static fields initialise in textual
 * order, so __INSTANCE must stay above the descriptors and __ALL_PROPERTIES below them.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserFriendEntity".
 */
public final class UserFriendEntity_ implements EntityInfo<UserFriendEntity> {

    public static final String __ENTITY_NAME = "UserFriendEntity";

    public static final String __DB_NAME = "UserFriendEntity";

    public static final int __ENTITY_ID = 7;

    public static final Class<UserFriendEntity> __ENTITY_CLASS = UserFriendEntity.class;

    public static final CursorFactory<UserFriendEntity> __CURSOR_FACTORY = new UserFriendEntityCursor.Factory();

    @Internal
    public static final UserFriendEntityIdGetter __ID_GETTER = new UserFriendEntityIdGetter();

    public final static UserFriendEntity_ __INSTANCE = new UserFriendEntity_();

    /**
     * The arguments are the owner, a zero-based ordinal, the property id, the Java type, the name,
     * an id flag and a database name. id is the only descriptor that sets the flag. Each property
     * id is one above its ordinal, so ordinal 0 has id 1.
     */
    public final static Property<UserFriendEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserFriendEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserFriendEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserFriendEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserFriendEntity> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    public final static Property<UserFriendEntity> targetId = new Property<>(__INSTANCE, 5, 6, int.class, "targetId");

    public final static Property<UserFriendEntity> nick = new Property<>(__INSTANCE, 6, 7, String.class, "nick");

    public final static Property<UserFriendEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    public final static Property<UserFriendEntity> gender = new Property<>(__INSTANCE, 8, 9, int.class, "gender");

    public final static Property<UserFriendEntity> birth = new Property<>(__INSTANCE, 9, 10, String.class, "birth");

    public final static Property<UserFriendEntity> description = new Property<>(__INSTANCE, 10, 11, String.class, "description");

    public final static Property<UserFriendEntity> state = new Property<>(__INSTANCE, 11, 12, int.class, "state");

    public final static Property<UserFriendEntity> relation = new Property<>(__INSTANCE, 12, 13, String.class, "relation");

    /**
     * Entries follow ordinals 0 to 12, so an entry's position matches its ordinal. A new property
     * must be added both as a field above and here.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserFriendEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            type,
            targetId,
            nick,
            portrait,
            gender,
            birth,
            description,
            state,
            relation
    };

    /**
     * This is the same object as id, so a reference comparison against either name gives the same
     * result.
     */
    public final static Property<UserFriendEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserFriendEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserFriendEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserFriendEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserFriendEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserFriendEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key through the entity's own getId. Nothing guards the call, so passing null
     * throws NullPointerException.
     */
    @Internal
    public static final class UserFriendEntityIdGetter implements IdGetter<UserFriendEntity> {
        @Override
        public long getId(UserFriendEntity object) {
            return object.getId();
        }
    }
}
