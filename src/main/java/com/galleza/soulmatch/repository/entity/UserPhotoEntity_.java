/*
 * Metadata ObjectBox uses for UserPhotoEntity: entity id 4, eight properties, the id property, id
 * getter and cursor factory. UserPhotoEntityCursor takes its slot ids from these Property
 * constants. Static fields initialize in textual order, so __INSTANCE must come before the
 * properties and the array after them.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserPhotoEntity_ implements EntityInfo<UserPhotoEntity> {

public static final String __DB_NAME = "UserPhotoEntity";

public static final int __ENTITY_ID = 4; 

public static final String __ENTITY_NAME = "UserPhotoEntity";

public static final Class<UserPhotoEntity> __ENTITY_CLASS = UserPhotoEntity.class;

public static final CursorFactory<UserPhotoEntity> __CURSOR_FACTORY = new UserPhotoEntityCursor.Factory();

@Internal
public static final UserPhotoEntityIdGetter __ID_GETTER = new UserPhotoEntityIdGetter();

/**
 * Must precede the Property fields, since each takes it as its entity.
 */
public final static UserPhotoEntity_ __INSTANCE = new UserPhotoEntity_();

/**
 * Ordinal 0, property id 1, flagged as the id property with column name "id"; ordinals 0 to 7 pair
 * with property ids 1 to 8.
 */
public static final Property<UserPhotoEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final Property<UserPhotoEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

public static final Property<UserPhotoEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

public static final Property<UserPhotoEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

/**
 * url through key use property ids 5 to 8, the values UserPhotoEntityCursor passes as urlId,
 * statusId, posId and keyId.
 */
public static final Property<UserPhotoEntity> url = new Property<>(__INSTANCE, 4, 5, String.class, "url");

public static final Property<UserPhotoEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

public static final Property<UserPhotoEntity> pos = new Property<>(__INSTANCE, 6, 7, int.class, "pos");

public static final Property<UserPhotoEntity> key = new Property<>(__INSTANCE, 7, 8, String.class, "key");

/**
 * Index equals ordinal; declared after all properties so none of its entries are null.
 */
@SuppressWarnings("unchecked")
public static final Property<UserPhotoEntity>[] __ALL_PROPERTIES = new Property[]{
    id,
    unique,
    uid,
    timestamp,
    url,
    status,
    pos,
    key
};

public static final Property<UserPhotoEntity> __ID_PROPERTY = id;

@Override
public Property<UserPhotoEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<UserPhotoEntity> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<UserPhotoEntity> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<UserPhotoEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getEntityName() {
    return __ENTITY_NAME;
}

@Override
public Class<UserPhotoEntity> getEntityClass() {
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
 * Backs UserPhotoEntityCursor.ID_GETTER and getIdGetter by calling the entity's getId.
 */
@Internal
public static final class UserPhotoEntityIdGetter implements IdGetter<UserPhotoEntity> {
    @Override
    public long getId(UserPhotoEntity object) {
        return object.getId();
    }
}

}
