/*
 * Describes the stored UserRelationEntity to ObjectBox: one Property per field with its ordinal
 * and model id, the id property, the cursor factory, the id getter, and the entity's names and
 * model id. These are all exposed through the EntityInfo getters on the single __INSTANCE. Cursors
 * read their column ids from these Property fields, and query code can use the same objects to
 * name columns. Everything is set in static initialisers, which run top to bottom when the class
 * is first touched.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserRelationEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserRelationEntity_ implements EntityInfo<UserRelationEntity> {

    /**
     * Must stay above the Property fields: static fields initialise in textual order, so moving it
     * below them would hand each Property a null owner.
     */
    public final static UserRelationEntity_ __INSTANCE = new UserRelationEntity_();

    /**
     * Arguments are owner, ordinal, model id, Java type, field name, then the id flag and database
     * name. Ordinals run 0 to 6 and model ids 1 to 7, so timestamp, for example, is ordinal 3 with
     * id 4.
     */
    public static final Property<UserRelationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<UserRelationEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public static final Property<UserRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<UserRelationEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public static final Property<UserRelationEntity> relation = new Property<>(__INSTANCE, 5, 6, String.class, "relation");

    public static final Property<UserRelationEntity> greet = new Property<>(__INSTANCE, 6, 7, int.class, "greet");

    /**
     * Listed in ordinal order, so index i holds the property whose ordinal is i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserRelationEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            targetId,
            relation,
            greet
    };

    public static final Property<UserRelationEntity> __ID_PROPERTY = id;

    /**
     * One shared instance for every getCursorFactory call; the cursors it builds take their column
     * ids from the Property fields above.
     */
    public static final CursorFactory<UserRelationEntity> __CURSOR_FACTORY = new UserRelationEntityCursor.Factory();

    /**
     * Shared by UserRelationEntityCursor.idGetter and getIdGetter through the single __ID_GETTER
     * instance.
     */
    @Internal
    public static final class UserRelationEntityIdGetter implements IdGetter<UserRelationEntity> {
        @Override
        public long getId(UserRelationEntity o) {
            return o.getId();
        }
    }

    @Internal
    public static final UserRelationEntityIdGetter __ID_GETTER = new UserRelationEntityIdGetter();

    @Override
    public Property<UserRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<UserRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<UserRelationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<UserRelationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Declared below the getters but still set during class initialisation, before any outside
     * code can call them on __INSTANCE.
     */
    public static final Class<UserRelationEntity> __ENTITY_CLASS = UserRelationEntity.class;

    public static final String __DB_NAME = "UserRelationEntity";

    /**
     * Must match this entity's id in the store's model; the database name and entity name next to
     * it are the same string.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "UserRelationEntity";
}
