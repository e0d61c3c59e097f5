/*
 * Describes the UserLevelEntity schema to ObjectBox: its name, its entity id, a Property for each
 * of its twenty fields, the id property, the id getter and the cursor factory. One shared
 * __INSTANCE backs every Property and is also what UserLevelEntityCursor passes to its base class.
 * The overridden getters only return these static values, so the schema is fixed once the class
 * loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserLevelEntity".
 */
public final class UserLevelEntity_ implements EntityInfo<UserLevelEntity> {

    public static final Class<UserLevelEntity> __ENTITY_CLASS = UserLevelEntity.class;
    public static final String __DB_NAME = "UserLevelEntity";
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "UserLevelEntity";
    /**
     * A single factory serves every cursor of this entity and is returned by getCursorFactory.
     */
    public static final CursorFactory<UserLevelEntity> __CURSOR_FACTORY = new UserLevelEntityCursor.Factory();
    @Internal
    public static final UserLevelEntityIdGetter __ID_GETTER = new UserLevelEntityIdGetter();
    /**
     * Must stay above the Property fields, because static fields initialize in order and each
     * Property receives __INSTANCE. Moved below them, every Property would receive null.
     */
    public static final UserLevelEntity_ __INSTANCE = new UserLevelEntity_();
    
    /**
     * Arguments are the entity info, position, storage id, Java type and name. The true flag and
     * the repeated name mark this as the id property.
     */
    public final static Property<UserLevelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");
    public final static Property<UserLevelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class,
            "unique");
    public final static Property<UserLevelEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
    public final static Property<UserLevelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class,
            "timestamp");
    public final static Property<UserLevelEntity> richCurrentValue = new Property<>(__INSTANCE, 4, 5, int.class,
            "richCurrentValue");
    public final static Property<UserLevelEntity> richLevel = new Property<>(__INSTANCE, 5, 6, int.class, "richLevel");
    public final static Property<UserLevelEntity> richNextDiff = new Property<>(__INSTANCE, 6, 7, int.class,
            "richNextDiff");
    /**
     * Position 7 but storage id 17, so the cursor writes richCurrentLevelMax under id 17. From
     * here on, positions and ids no longer line up; for example, charmTotal is at position 15 with
     * id 14.
     */
    public final static Property<UserLevelEntity> richCurrentLevelMax = new Property<>(__INSTANCE, 7, 17, int.class,
            "richCurrentLevelMax");
    public final static Property<UserLevelEntity> richTotal = new Property<>(__INSTANCE, 8, 8, int.class,
            "richTotal");
    public final static Property<UserLevelEntity> richLevelTitle = new Property<>(__INSTANCE, 9, 9, String.class,
            "richLevelTitle");
    public final static Property<UserLevelEntity> richImage = new Property<>(__INSTANCE, 10, 10, String.class,
            "richImage");
    public final static Property<UserLevelEntity> charmCurrentValue = new Property<>(__INSTANCE, 11, 11, int.class,
            "charmCurrentValue");
    public final static Property<UserLevelEntity> charmLevel = new Property<>(__INSTANCE, 12, 12, int.class,
            "charmLevel");
    public final static Property<UserLevelEntity> charmNextDiff = new Property<>(__INSTANCE, 13, 13, int.class,
            "charmNextDiff");
    public final static Property<UserLevelEntity> charmCurrentLevelMax = new Property<>(__INSTANCE, 14, 18, int.class,
            "charmCurrentLevelMax");
    public final static Property<UserLevelEntity> charmTotal = new Property<>(__INSTANCE, 15, 14, int.class,
            "charmTotal");
    public final static Property<UserLevelEntity> charmLevelTitle = new Property<>(__INSTANCE, 16, 15, String.class,
            "charmLevelTitle");
    public final static Property<UserLevelEntity> charmImage = new Property<>(__INSTANCE, 17, 16, String.class,
            "charmImage");
    public final static Property<UserLevelEntity> charmShowState = new Property<>(__INSTANCE, 18, 19, boolean.class,
            "charmShowState");
    public final static Property<UserLevelEntity> richShowSate = new Property<>(__INSTANCE, 19, 20, boolean.class,
            "richShowSate");
    
    /**
     * Listed in position order, so index i holds the property at position i, from id at 0 to
     * richShowSate at 19. getAllProperties returns this same array, so a write to it changes the
     * array for every caller.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserLevelEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            richCurrentValue,
            richLevel,
            richNextDiff,
            richCurrentLevelMax,
            richTotal,
            richLevelTitle,
            richImage,
            charmCurrentValue,
            charmLevel,
            charmNextDiff,
            charmCurrentLevelMax,
            charmTotal,
            charmLevelTitle,
            charmImage,
            charmShowState,
            richShowSate
    };
    
    /**
     * Returned by getIdProperty, and the same object as id.
     */
    public final static Property<UserLevelEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserLevelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserLevelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserLevelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserLevelEntity> getEntityClass() {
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
    public IdGetter<UserLevelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    public static final class UserLevelEntityIdGetter implements IdGetter<UserLevelEntity> {
        @Override
        public long getId(UserLevelEntity object) {
            return object.getId();
        }
    }

}
