/*
 * Declares the ObjectBox metadata for UserImageCacheEntity: its entity and database names, its
 * numeric entity id, the cursor factory, the id getter and eight property descriptors. Each
 * EntityInfo getter returns one of these static fields, so all callers see the same objects.
 * UserImageCacheEntityCursor reads the descriptors' ids when its own class loads, which ties the
 * two classes to one property list.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserImageCacheEntity".
 */
public final class UserImageCacheEntity_ implements EntityInfo<UserImageCacheEntity> {

    public static final String __ENTITY_NAME = "UserImageCacheEntity";

    public static final String __DB_NAME = "UserImageCacheEntity";

    public static final int __ENTITY_ID = 17;

    public static final Class<UserImageCacheEntity> __ENTITY_CLASS = UserImageCacheEntity.class;

    public static final CursorFactory<UserImageCacheEntity> __CURSOR_FACTORY = new UserImageCacheEntityCursor.CursorFactory();

    @Internal
    public static final UserImageCacheEntityIdGetter __ID_GETTER = new UserImageCacheEntityIdGetter();

    /**
     * Must be declared above the descriptors, because each of them names this instance as its
     * owner.
     */
    public final static UserImageCacheEntity_ __INSTANCE = new UserImageCacheEntity_();

    /**
     * Ordinal and id differ by one throughout. path has ordinal 4 and id 5, and the cursor's
     * pathId reads that 5.
     */
    public final static Property<UserImageCacheEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<UserImageCacheEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
    public final static Property<UserImageCacheEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
    public final static Property<UserImageCacheEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
    public final static Property<UserImageCacheEntity> path = new Property<>(__INSTANCE, 4, 5, String.class, "path");
    public final static Property<UserImageCacheEntity> width = new Property<>(__INSTANCE, 5, 6, int.class, "width");
    public final static Property<UserImageCacheEntity> height = new Property<>(__INSTANCE, 6, 7, int.class, "height");
    public final static Property<UserImageCacheEntity> url = new Property<>(__INSTANCE, 7, 8, String.class, "url");
    /**
     * Mirrors ordinals 0 to 7. getAllProperties returns this array itself, not a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserImageCacheEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            path,
            width,
            height,
            url
    };

    public final static Property<UserImageCacheEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserImageCacheEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserImageCacheEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserImageCacheEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserImageCacheEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserImageCacheEntity> getEntityClass() {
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
     * Delegates to the inherited getId. The cursor reaches it through its static idGetter.
     */
    @Internal
    public static final class UserImageCacheEntityIdGetter implements IdGetter<UserImageCacheEntity> {
        @Override
        public long getId(UserImageCacheEntity object) {
            return object.getId();
        }
    }
}
