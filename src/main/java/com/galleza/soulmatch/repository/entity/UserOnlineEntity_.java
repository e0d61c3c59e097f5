/*
 * Metadata ObjectBox uses for UserOnlineEntity: entity id 1, six properties, the id property, id
 * getter and cursor factory. UserOnlineEntityCursor reads its slot ids from these constants, so
 * changing a property id here changes where put writes that field. Statics initialize top to
 * bottom, so __INSTANCE precedes the properties and the array follows them.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserOnlineEntity_ implements EntityInfo<UserOnlineEntity> {

public static final String __DB_NAME = "UserOnlineEntity";

public static final int __ENTITY_ID = 1; 

public static final String __ENTITY_NAME = "UserOnlineEntity";

public static final Class<UserOnlineEntity> __ENTITY_CLASS = UserOnlineEntity.class;

public static final CursorFactory<UserOnlineEntity> __CURSOR_FACTORY = new UserOnlineEntityCursor.Factory();

@Internal
public static final UserOnlineEntityIdGetter __ID_GETTER = new UserOnlineEntityIdGetter();

/**
 * Declared before the Property fields, which take it during static initialization.
 */
public final static UserOnlineEntity_ __INSTANCE = new UserOnlineEntity_();

public static final Property<UserOnlineEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

public static final Property<UserOnlineEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

public static final Property<UserOnlineEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

public static final Property<UserOnlineEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

/**
 * Ordinal 4, property id 5; the cursor's onlineId takes the 5.
 */
public static final Property<UserOnlineEntity> online = new Property<>(__INSTANCE, 4, 5, int.class, "online");

public static final Property<UserOnlineEntity> message = new Property<>(__INSTANCE, 5, 6, String.class, "message");

/**
 * Position in this array equals each property's ordinal, 0 through 5.
 */
@SuppressWarnings("unchecked")
public static final Property<UserOnlineEntity>[] __ALL_PROPERTIES = new Property[]{
    id,
    unique,
    uid,
    timestamp,
    online,
    message
};

public static final Property<UserOnlineEntity> __ID_PROPERTY = id;

@Override
public Property<UserOnlineEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<UserOnlineEntity> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<UserOnlineEntity> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<UserOnlineEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getEntityName() {
    return __ENTITY_NAME;
}

@Override
public Class<UserOnlineEntity> getEntityClass() {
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
 * Supplies the cursor's ID_GETTER; it reads the id through getId.
 */
@Internal
public static final class UserOnlineEntityIdGetter implements IdGetter<UserOnlineEntity> {
    @Override
    public long getId(UserOnlineEntity object) {
        return object.getId();
    }
}

}
