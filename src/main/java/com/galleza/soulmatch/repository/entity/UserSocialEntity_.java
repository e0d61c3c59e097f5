/*
 * Describes the stored UserSocialEntity to ObjectBox: the seven scalar properties, the id
 * property, the friends to-many relation to UserFriendEntity, the cursor factory and the id
 * getter. All of these are reached through EntityInfo getters on __INSTANCE.
 * UserSocialEntityCursor reads its column ids from these Property fields, and UserSocialEntity
 * builds its friends ToMany from the relation field. The values are static and set in textual
 * order when the class is first loaded.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "UserSocialEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserSocialEntity_ implements EntityInfo<UserSocialEntity> {

    /**
     * Declared first because the properties and the relation below take it as their owner during
     * static initialisation; placed later, they would see null.
     */
    public final static UserSocialEntity_ __INSTANCE = new UserSocialEntity_();

    /**
     * Owner, ordinal, model id, Java type, field name, id flag and database name. Ordinals 0 to 6
     * pair with model ids 1 to 7, so numFollower is ordinal 5 with id 6.
     */
    public static final Property<UserSocialEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserSocialEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<UserSocialEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public static final Property<UserSocialEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<UserSocialEntity> numMutual = new Property<>(__INSTANCE, 4, 5, int.class, "numMutual");

    public static final Property<UserSocialEntity> numFollower = new Property<>(__INSTANCE, 5, 6, int.class, "numFollower");

    public static final Property<UserSocialEntity> numFollowing = new Property<>(__INSTANCE, 6, 7, int.class, "numFollowing");

    /**
     * Kept in ordinal order; the friends relation is not a column, so it does not appear here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserSocialEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            numMutual,
            numFollower,
            numFollowing
    };

    public static final Property<UserSocialEntity> __ID_PROPERTY = id;

    /**
     * Links this entity to UserFriendEntity through the owner's ToMany field, reached by the
     * getter below; the trailing 1 is the relation's id in the model.
     */
    public static final RelationInfo<UserSocialEntity, UserFriendEntity> friends =
            new RelationInfo<>(__INSTANCE, UserFriendEntity_.__INSTANCE,
            new ToManyGetter<UserSocialEntity, UserFriendEntity>() {
                @Override
                public List<UserFriendEntity> getToMany(UserSocialEntity entity) {
                    return entity.friends;
                }
            }, 1);

    public static final CursorFactory<UserSocialEntity> __CURSOR_FACTORY = new UserSocialEntityCursor.Factory();

    /**
     * Shared by UserSocialEntityCursor.idGetter and getIdGetter through the single __ID_GETTER
     * instance.
     */
    @Internal
    public static final class UserSocialEntityIdGetter implements IdGetter<UserSocialEntity> {
        @Override
        public long getId(UserSocialEntity o) {
            return o.getId();
        }
    }

    @Internal
    public static final UserSocialEntityIdGetter __ID_GETTER = new UserSocialEntityIdGetter();

    @Override
    public Property<UserSocialEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<UserSocialEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<UserSocialEntity> getEntityClass() {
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
    public Property<UserSocialEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserSocialEntity> getIdGetter() {
        return __ID_GETTER;
    }

    public static final Class<UserSocialEntity> __ENTITY_CLASS = UserSocialEntity.class;

    /**
     * Database name and entity name are the same string for this type, and __ENTITY_ID below must
     * match its id in the store's model.
     */
    public static final String __DB_NAME = "UserSocialEntity";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "UserSocialEntity";
}
