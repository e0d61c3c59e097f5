/*
 * Supplies ObjectBox with what it needs about UserIntimacyEntity: its names, its numeric entity
 * id, a cursor factory, an id getter and seven property descriptors. Each EntityInfo method
 * returns a static field, so repeated calls yield the same instances. UserIntimacyEntityCursor
 * copies the descriptors' ids into its own statics when it loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserIntimacyEntity".
 */
public final class UserIntimacyEntity_ implements EntityInfo<UserIntimacyEntity> {

    public static final String __ENTITY_NAME = "UserIntimacyEntity";

    public static final String __DB_NAME = "UserIntimacyEntity";

    public static final int __ENTITY_ID = 12;

    public static final Class<UserIntimacyEntity> __ENTITY_CLASS = UserIntimacyEntity.class;

    /**
     * Cursors for this entity are built as UserIntimacyEntityCursor, which passes __INSTANCE as
     * its entity info.
     */
    public static final CursorFactory<UserIntimacyEntity> __CURSOR_FACTORY = new UserIntimacyEntityCursor.CursorFactory();

    @Internal
    public static final UserIntimacyEntityIdGetter __ID_GETTER = new UserIntimacyEntityIdGetter();

    public final static UserIntimacyEntity_ __INSTANCE = new UserIntimacyEntity_();

    /**
     * Only id passes true for the id flag and repeats its name as the database name. The other
     * descriptors give an ordinal, an id one higher, a type and a name; intimacy, for example, has
     * ordinal 5 and id 6.
     */
    public final static Property<UserIntimacyEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserIntimacyEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserIntimacyEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserIntimacyEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserIntimacyEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public final static Property<UserIntimacyEntity> intimacy = new Property<>(__INSTANCE, 5, 6, String.class, "intimacy");

    public final static Property<UserIntimacyEntity> value = new Property<>(__INSTANCE, 6, 7, int.class, "value");

    /**
     * Listed by ordinals 0 to 6. getAllProperties returns this array itself, so a caller writing
     * into it changes it for everyone.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserIntimacyEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            targetId,
            intimacy,
            value
    };

    public final static Property<UserIntimacyEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserIntimacyEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserIntimacyEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserIntimacyEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserIntimacyEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserIntimacyEntity> getEntityClass() {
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
     * Reads the key through the entity's getId, for the store and for the cursor's getId.
     */
    @Internal
    public static final class UserIntimacyEntityIdGetter implements IdGetter<UserIntimacyEntity> {
        @Override
        public long getId(UserIntimacyEntity object) {
            return object.getId();
        }
    }
}
