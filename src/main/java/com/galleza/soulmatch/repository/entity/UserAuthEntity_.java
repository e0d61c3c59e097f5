/*
 * Describes UserAuthEntity to ObjectBox: entity id 18, its names, five properties with id as the
 * id property, and the cursor factory and id getter. Each interface method returns one of these
 * static constants. UserAuthEntityCursor copies its property ids from the Property fields here.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserAuthEntity_ implements EntityInfo<UserAuthEntity> {
    public static final Property<UserAuthEntity>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "UserAuthEntity";
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "UserAuthEntity";
    public static final Property<UserAuthEntity> __ID_PROPERTY;
    /**
     * Static fields initialize in textual order, so __INSTANCE must stay above the Property fields
     * that receive it; moved below, they would get null.
     */
    public static final UserAuthEntity_ __INSTANCE = new UserAuthEntity_();
    public static final CursorFactory<UserAuthEntity> __CURSOR_FACTORY = new UserAuthEntityCursor.UserAuthEntityCursorFactory();
    @Internal
    public static final UserAuthEntityIdGetter __ID_GETTER = new UserAuthEntityIdGetter();
    /**
     * The second number is the position in __ALL_PROPERTIES and the third is the property id; uid
     * has id 3, which the cursor copies into uidId.
     */
    public static final Property<UserAuthEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<UserAuthEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
    public static final Property<UserAuthEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
    public static final Property<UserAuthEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserAuthEntity> isVerify = new Property<>(__INSTANCE, 4, 5, Boolean.TYPE, "isVerify");
    public static final Class<UserAuthEntity> __ENTITY_CLASS = UserAuthEntity.class;

    @Internal
    public static final class UserAuthEntityIdGetter implements IdGetter<UserAuthEntity> {
        @Override
        public long getId(UserAuthEntity userAuthEntity) {
            return userAuthEntity.getId();
        }
    }

    static {
        Property<UserAuthEntity> property = id;
        // The array order follows the ordinals 0 to 4 given above.
        __ALL_PROPERTIES = new Property[]{property, unique, uid, timestamp, isVerify};
        __ID_PROPERTY = property;
    }


    @Override
    public Property<UserAuthEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    @Override
    public CursorFactory<UserAuthEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Override
    public String getDbName() {
        return "UserAuthEntity";
    }


    @Override
    public Class<UserAuthEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }


    @Override
    public int getEntityId() {
        // This must match __ENTITY_ID.
        return 18;
    }


    @Override
    public String getEntityName() {
        return "UserAuthEntity";
    }


    @Override
    public IdGetter<UserAuthEntity> getIdGetter() {
        return __ID_GETTER;
    }


    @Override
    public Property<UserAuthEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
}
