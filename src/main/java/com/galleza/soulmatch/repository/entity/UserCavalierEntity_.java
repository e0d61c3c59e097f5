/*
 * Describes UserCavalierEntity to ObjectBox with one static Property per stored field. The list
 * covers the inherited id, unique, uid and timestamp plus the class's own fields. Each property's
 * ordinal and property id are fixed here, and UserCavalierEntityCursor reads those ids when it
 * writes. The instance methods return these constants, a shared id getter and the cursor's
 * Factory. Static initialization runs top to bottom, so the instance precedes the properties and
 * the array follows them.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserCavalierEntity_ implements EntityInfo<UserCavalierEntity> {

    public static final String __DB_NAME = "UserCavalierEntity";
    /**
     * Entity id; getEntityId repeats it as a literal, so both must change together.
     */
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "UserCavalierEntity";
    public static final Class<UserCavalierEntity> __ENTITY_CLASS = UserCavalierEntity.class;
    /**
     * Must precede the properties because static fields initialize in textual order; declared
     * later, each Property would get a null owner.
     */
    public static final UserCavalierEntity_ __INSTANCE = new UserCavalierEntity_();

    /**
     * Arguments are owner, ordinal, property id, Java type, name, key flag and stored name;
     * ordinal 0, property id 1, and true marks the key.
     */
    public static final Property<UserCavalierEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<UserCavalierEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
    public static final Property<UserCavalierEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
    public static final Property<UserCavalierEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
    /**
     * targetId takes ordinal 4 and id 5 although the entity class declares it after the profile
     * strings; ordinals follow this list, not the class.
     */
    public static final Property<UserCavalierEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");
    public static final Property<UserCavalierEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");
    public static final Property<UserCavalierEntity> portrait = new Property<>(__INSTANCE, 6, 7, String.class, "portrait");
    public static final Property<UserCavalierEntity> gender = new Property<>(__INSTANCE, 7, 8, int.class, "gender");
    public static final Property<UserCavalierEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");
    public static final Property<UserCavalierEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");
    public static final Property<UserCavalierEntity> value = new Property<>(__INSTANCE, 10, 11, String.class, "value");
    /**
     * point takes ordinal 11 and id 12 and total the last pair 12 and 13, the reverse of their
     * order in the entity class; the cursor reads both ids from here.
     */
    public static final Property<UserCavalierEntity> point = new Property<>(__INSTANCE, 11, 12, int.class, "point");
    public static final Property<UserCavalierEntity> total = new Property<>(__INSTANCE, 12, 13, int.class, "total");
    /**
     * Kept in ordinal order so index i holds ordinal i; it must come after the fields or it would
     * contain nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserCavalierEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        targetId,
        nick,
        portrait,
        gender,
        birth,
        description,
        value,
        point,
        total
    };
    public static final Property<UserCavalierEntity> __ID_PROPERTY = id;
    /**
     * The cursor's nested Factory, created once and shared by every getCursorFactory call.
     */
    public static final CursorFactory<UserCavalierEntity> __CURSOR_FACTORY = new UserCavalierEntityCursor.Factory();

    @Override
    public Property<UserCavalierEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Internal
    public static final class UserCavalierEntityIdGetter implements IdGetter<UserCavalierEntity> {
        @Override
        public long getId(UserCavalierEntity object) {
            // Reads the key straight from the object; a null argument throws NullPointerException.
            return object.getId();
        }
    }

    @Internal
    public static final UserCavalierEntityIdGetter __ID_GETTER = new UserCavalierEntityIdGetter();

    @Override
    public Class<UserCavalierEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Literal copy of __ENTITY_NAME.
        return "UserCavalierEntity";
    }

    @Override
    public IdGetter<UserCavalierEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserCavalierEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<UserCavalierEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID.
        return 5;
    }

    @Override
    public String getDbName() {
        // Literal copy of __DB_NAME.
        return "UserCavalierEntity";
    }
}
