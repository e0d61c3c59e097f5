/*
 * Describes UserModelEntity to ObjectBox: its entity id, names, 23 typed properties, the id
 * property, the id getter and the cursor factory. The EntityInfo methods only return these static
 * fields, so the store and query code use the same objects that the Property constants expose.
 * Static fields are set up in textual order. That is why __INSTANCE is created before any Property
 * that takes it, and why __ALL_PROPERTIES is built after every Property it lists.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserModelEntity_ implements EntityInfo<UserModelEntity> {

public static final String __DB_NAME = "UserModelEntity";

/**
 * Entity id within the store's model; each entity in this package has its own value, e.g.
 * UserPhotoEntity 4 and UserOnlineEntity 1.
 */
public static final int __ENTITY_ID = 9; 

public static final String __ENTITY_NAME = "UserModelEntity";

public static final Class<UserModelEntity> __ENTITY_CLASS = UserModelEntity.class;

public static final CursorFactory<UserModelEntity> __CURSOR_FACTORY = new UserModelEntityCursor.Factory();

@Internal
public static final UserModelEntityIdGetter __ID_GETTER = new UserModelEntityIdGetter();

/**
 * Must stay above the Property fields: each Property receives this instance during static
 * initialization, and declaring it later would hand them null.
 */
public final static UserModelEntity_ __INSTANCE = new UserModelEntity_();

/**
 * Arguments are ordinal, property id, Java type and name; only the id property adds the isId flag
 * and a column name. The ordinal is the position in __ALL_PROPERTIES, while cursors key written
 * values by the property id.
 */
public static final Property<UserModelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final Property<UserModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

public static final Property<UserModelEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

public static final Property<UserModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

public static final Property<UserModelEntity> nick = new Property<>(__INSTANCE, 4, 5, String.class, "nick");

public static final Property<UserModelEntity> portrait = new Property<>(__INSTANCE, 5, 6, String.class, "portrait");

public static final Property<UserModelEntity> gender = new Property<>(__INSTANCE, 6, 7, int.class, "gender");

public static final Property<UserModelEntity> hometown = new Property<>(__INSTANCE, 7, 8, String.class, "hometown");

public static final Property<UserModelEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

public static final Property<UserModelEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");

public static final Property<UserModelEntity> timbre = new Property<>(__INSTANCE, 10, 11, int.class, "timbre");

public static final Property<UserModelEntity> location = new Property<>(__INSTANCE, 11, 12, String.class, "location");

public static final Property<UserModelEntity> official = new Property<>(__INSTANCE, 12, 13, int.class, "official");

/**
 * Ordinal 13 but property id 23, the only property here whose two numbers are not one apart, so
 * this column is keyed 23 wherever the property id is used.
 */
public static final Property<UserModelEntity> isVip = new Property<>(__INSTANCE, 13, 23, boolean.class, "isVip");

public static final Property<UserModelEntity> authentication = new Property<>(__INSTANCE, 14, 14, boolean.class, "authentication");

public static final Property<UserModelEntity> authenticationPhoto = new Property<>(__INSTANCE, 15, 15, String.class, "authenticationPhoto");

public static final Property<UserModelEntity> rawString = new Property<>(__INSTANCE, 16, 16, String.class, "rawString");

public static final Property<UserModelEntity> age = new Property<>(__INSTANCE, 17, 17, int.class, "age");

public static final Property<UserModelEntity> constellation = new Property<>(__INSTANCE, 18, 18, String.class, "constellation");

public static final Property<UserModelEntity> job = new Property<>(__INSTANCE, 19, 19, String.class, "job");

public static final Property<UserModelEntity> incoming = new Property<>(__INSTANCE, 20, 20, String.class, "incoming");

public static final Property<UserModelEntity> height = new Property<>(__INSTANCE, 21, 21, String.class, "height");

public static final Property<UserModelEntity> myFamilyId = new Property<>(__INSTANCE, 22, 22, int.class, "myFamilyId");

/**
 * Index i must hold the property with ordinal i, and the array must be declared after every
 * Property field or it would hold nulls.
 */
@SuppressWarnings("unchecked")
public static final Property<UserModelEntity>[] __ALL_PROPERTIES = new Property[]{
    id,
    unique,
    uid,
    timestamp,
    nick,
    portrait,
    gender,
    hometown,
    birth,
    description,
    timbre,
    location,
    official,
    isVip,
    authentication,
    authenticationPhoto,
    rawString,
    age,
    constellation,
    job,
    incoming,
    height,
    myFamilyId
};

/**
 * Declared after id so it receives the initialized constant.
 */
public static final Property<UserModelEntity> __ID_PROPERTY = id;

@Override
public Property<UserModelEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<UserModelEntity> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<UserModelEntity> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<UserModelEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getEntityName() {
    return __ENTITY_NAME;
}

@Override
public Class<UserModelEntity> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    return __ENTITY_ID;
}

@Override
public String getDbName() {
    return __DB_NAME;
}

/**
 * Returned by getIdGetter; reads the id by calling the entity's getId.
 */
@Internal
public static final class UserModelEntityIdGetter implements IdGetter<UserModelEntity> {
    @Override
    public long getId(UserModelEntity object) {
        return object.getId();
    }
}

}
