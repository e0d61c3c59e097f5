/*
 * Describes the FamilyMemberEntity schema to ObjectBox: the class, its name, entity id 16,
 * fourteen Property descriptors, the id reader and the cursor factory. The EntityInfo overrides
 * only return these statics. FamilyMemberEntityCursor takes each property's id from here to label
 * values in put, so a property added to the entity needs a descriptor here and a slot in that put.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FamilyMemberEntity_ implements EntityInfo<FamilyMemberEntity> {

    /** The entity class. */
    public final static Class<FamilyMemberEntity> __ENTITY_CLASS = FamilyMemberEntity.class;

    /** The name of the entity. */
    public final static String __ENTITY_NAME = "FamilyMemberEntity";

    /** The DB name. */
    public final static String __DB_NAME = __ENTITY_NAME;

    /** The ID of the entity. */
    public static final int __ENTITY_ID = 16;

    /**
     * Created before every Property field, since each Property constructor receives it and static
     * fields initialise in textual order.
     */
    public final static FamilyMemberEntity_ __INSTANCE = new FamilyMemberEntity_();


    /** Reads the id of an entity. */
    @Internal
    public static final class FamilyMemberEntityIdGetter implements IdGetter<FamilyMemberEntity> {
        @Override
        public long getId(FamilyMemberEntity object) {
            return object.getId();
        }
    }
    /** see {@link io.objectbox.internal.IdGetter} */
    @Internal
    public final static FamilyMemberEntityIdGetter __ID_GETTER = new FamilyMemberEntityIdGetter();


    /**
     * Ordinal 0 with property id 1, marked as the id property with DB name "id". The other
     * descriptors follow the same pattern with ordinal n and property id n + 1.
     */
    public final static Property<FamilyMemberEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FamilyMemberEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    /**
     * fid belongs to FamilyItem, but it is stored as a column of this entity just like the own
     * fields.
     */
    public final static Property<FamilyMemberEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

    public final static Property<FamilyMemberEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyMemberEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

    public final static Property<FamilyMemberEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

    public final static Property<FamilyMemberEntity> gender = new Property<>(__INSTANCE, 6, 7, int.class, "gender");

    public final static Property<FamilyMemberEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    public final static Property<FamilyMemberEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<FamilyMemberEntity> authentication = new Property<>(__INSTANCE, 9, 10, int.class, "authentication");

    public final static Property<FamilyMemberEntity> contribution = new Property<>(__INSTANCE, 10, 11, int.class, "contribution");

    public final static Property<FamilyMemberEntity> isCreator = new Property<>(__INSTANCE, 11, 12, int.class, "isCreator");

    public final static Property<FamilyMemberEntity> role = new Property<>(__INSTANCE, 12, 13, int.class, "role");

    public final static Property<FamilyMemberEntity> isVip = new Property<>(__INSTANCE, 13, 14, int.class, "isVip");

    /**
     * Order matches the ordinals 0 to 13; moving an entry would put it out of step with its
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyMemberEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            fid,
            timestamp,
            uid,
            nick,
            gender,
            portrait,
            birth,
            authentication,
            contribution,
            isCreator,
            role,
            isVip
    };

    /**
     * Points to the same object as id, so getIdProperty and the id field always agree.
     */
    public final static Property<FamilyMemberEntity> __ID_PROPERTY = id;

    @Override
    public Class<FamilyMemberEntity> getEntityClass() {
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
    public Property<FamilyMemberEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyMemberEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FamilyMemberEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FamilyMemberEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Declared after the getters; getCursorFactory reads it only at call time, after class
     * initialisation, so it never returns null.
     */
    public static final CursorFactory<FamilyMemberEntity> __CURSOR_FACTORY = new FamilyMemberEntityCursor.Factory();
}
