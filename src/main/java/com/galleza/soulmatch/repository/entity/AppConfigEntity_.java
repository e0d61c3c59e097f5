/*
 * Describes the AppConfigEntity schema to ObjectBox: its class, name, entity id, the six stored
 * properties, how to read an id and which cursor factory to use. The EntityInfo getters only
 * return these static values. AppConfigEntityCursor reads the property ids and the id getter from
 * here when writing, so both must change together.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AppConfigEntity_ implements EntityInfo<AppConfigEntity> {

    /** The entity class. */
    public final static Class<AppConfigEntity> __ENTITY_CLASS = AppConfigEntity.class;

    /** The name of the entity. */
    public final static String __ENTITY_NAME = "AppConfigEntity";

    /** The DB name. */
    public final static String __DB_NAME = __ENTITY_NAME;

    /** The ID of the entity. */
    public static final int __ENTITY_ID = 10;

    /**
     * Must be declared before the Property fields, because static fields initialise in textual
     * order; each Property takes this instance and would otherwise get null.
     */
    public final static AppConfigEntity_ __INSTANCE = new AppConfigEntity_();


    /** Reads the id of an entity. */
    @Internal
    public static final class AppConfigEntityIdGetter implements IdGetter<AppConfigEntity> {
        @Override
        public long getId(AppConfigEntity object) {
            return object.getId();
        }
    }
    /** see {@link io.objectbox.internal.IdGetter} */
    @Internal
    public final static AppConfigEntityIdGetter __ID_GETTER = new AppConfigEntityIdGetter();


    /**
     * The arguments are ordinal 0, property id 1, type long and name "id", with true marking it as
     * the id property under the DB name "id".
     */
    public final static Property<AppConfigEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AppConfigEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<AppConfigEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<AppConfigEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<AppConfigEntity> beauty = new Property<>(__INSTANCE, 4, 5, String.class, "beauty");

    public final static Property<AppConfigEntity> gift = new Property<>(__INSTANCE, 5, 6, String.class, "gift");

    /**
     * Array order follows the ordinals 0 to 5 given to each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AppConfigEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            beauty,
            gift
    };

    public final static Property<AppConfigEntity> __ID_PROPERTY = id;

    @Override
    public Class<AppConfigEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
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
    public Property<AppConfigEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppConfigEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AppConfigEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AppConfigEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Declared last, but getCursorFactory reads it only when called, after class initialisation
     * has finished.
     */
    public static final CursorFactory<AppConfigEntity> __CURSOR_FACTORY = new AppConfigEntityCursor.Factory();
}
