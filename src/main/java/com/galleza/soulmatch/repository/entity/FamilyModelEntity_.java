/*
 * Describes FamilyModelEntity to ObjectBox: entity id and names, one Property per stored field,
 * the id property, the members to-many relation, and the factories that make cursors and read ids.
 * FamilyModelEntityCursor takes its property ids from the static Property fields here. ObjectBox
 * reads the same data through the EntityInfo methods below, so both views must agree.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for "FamilyModelEntity".
 */
public final class FamilyModelEntity_ implements EntityInfo<FamilyModelEntity> {

  public static final String __DB_NAME = "FamilyModelEntity";
  public static final int __ENTITY_ID = 13;
  public static final String __ENTITY_NAME = "FamilyModelEntity";
  public static final Class<FamilyModelEntity> __ENTITY_CLASS = FamilyModelEntity.class;
  /**
   * Declared before the Property fields because static fields initialize in textual order; each
   * Property receives __INSTANCE, which would still be null if it were declared later.
   */
  public static final FamilyModelEntity_ __INSTANCE = new FamilyModelEntity_();

  /**
   * Arguments are the owning info, the property's position in __ALL_PROPERTIES, its model id, the
   * Java type and the name; for id they add the flag that marks the id property and its database
   * name. Model ids are not sequential (oBirth is 25, mCount 13), so position and id must not be
   * confused.
   */
  public static final Property<FamilyModelEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
  public static final Property<FamilyModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
  public static final Property<FamilyModelEntity> fid = new Property<>(__INSTANCE, 2, 5, Integer.TYPE, "fid");
  public static final Property<FamilyModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
  public static final Property<FamilyModelEntity> name = new Property<>(__INSTANCE, 4, 6, String.class, "name");
  public static final Property<FamilyModelEntity> portrait = new Property<>(__INSTANCE, 5, 7, String.class, "portrait");
  public static final Property<FamilyModelEntity> description = new Property<>(__INSTANCE, 6, 8, String.class, "description");
  public static final Property<FamilyModelEntity> oUid = new Property<>(__INSTANCE, 7, 9, Integer.TYPE, "oUid");
  public static final Property<FamilyModelEntity> oName = new Property<>(__INSTANCE, 8, 10, String.class, "oName");
  public static final Property<FamilyModelEntity> oGender = new Property<>(__INSTANCE, 9, 11, Integer.TYPE, "oGender");
  public static final Property<FamilyModelEntity> oPortrait = new Property<>(__INSTANCE, 10, 12, String.class, "oPortrait");
  public static final Property<FamilyModelEntity> oBirth = new Property<>(__INSTANCE, 11, 25, String.class, "oBirth");
  public static final Property<FamilyModelEntity> mCount = new Property<>(__INSTANCE, 12, 13, Integer.TYPE, "mCount");
  public static final Property<FamilyModelEntity> vDay = new Property<>(__INSTANCE, 13, 26, Integer.TYPE, "vDay");
  public static final Property<FamilyModelEntity> vWeek = new Property<>(__INSTANCE, 14, 27, Integer.TYPE, "vWeek");
  public static final Property<FamilyModelEntity> vTotal = new Property<>(__INSTANCE, 15, 28, Integer.TYPE, "vTotal");
  public static final Property<FamilyModelEntity> mLimit = new Property<>(__INSTANCE, 16, 19, Integer.TYPE, "mLimit");
  public static final Property<FamilyModelEntity> rWeek = new Property<>(__INSTANCE, 17, 17, Integer.TYPE, "rWeek");
  public static final Property<FamilyModelEntity> rTotal = new Property<>(__INSTANCE, 18, 18, Integer.TYPE, "rTotal");
  public static final Property<FamilyModelEntity> flTotal = new Property<>(__INSTANCE, 19, 20, Integer.TYPE, "flTotal");
  public static final Property<FamilyModelEntity> fLevel = new Property<>(__INSTANCE, 20, 21, Integer.TYPE, "fLevel");
  public static final Property<FamilyModelEntity> flCurrentLevelMax = new Property<>(__INSTANCE, 21, 22, Integer.TYPE, "flCurrentLevelMax");
  public static final Property<FamilyModelEntity> isMember = new Property<>(__INSTANCE, 22, 32, Integer.TYPE, "isMember");
  public static final Property<FamilyModelEntity> role = new Property<>(__INSTANCE, 23, 36, Integer.TYPE, "role");
  public static final Property<FamilyModelEntity> isSignIn = new Property<>(__INSTANCE, 24, 33, Integer.TYPE, "isSignIn");
  public static final Property<FamilyModelEntity> status = new Property<>(__INSTANCE, 25, 34, Integer.TYPE, "status");

  /**
   * Array order matches each property's position argument, from id at 0 to status at 25.
   */
  @SuppressWarnings("unchecked")
  public static final Property<FamilyModelEntity>[] __ALL_PROPERTIES = new Property[]{
    id,
    unique,
    fid,
    timestamp,
    name,
    portrait,
    description,
    oUid,
    oName,
    oGender,
    oPortrait,
    oBirth,
    mCount,
    vDay,
    vWeek,
    vTotal,
    mLimit,
    rWeek,
    rTotal,
    flTotal,
    fLevel,
    flCurrentLevelMax,
    isMember,
    role,
    isSignIn,
    status
  };

  public static final Property<FamilyModelEntity> __ID_PROPERTY = id;

  /**
   * Links this entity to FamilyMemberEntity as a stand-alone to-many relation with relation id 3;
   * the getter hands ObjectBox the entity's members list itself.
   */
  public static final RelationInfo<FamilyModelEntity, FamilyMemberEntity> members = new RelationInfo<>(__INSTANCE, FamilyMemberEntity_.__INSTANCE,
      new ToManyGetter<FamilyModelEntity, FamilyMemberEntity>() {
        @Override
        public List<FamilyMemberEntity> getToMany(FamilyModelEntity entity) {
            return entity.members;
        }
      }, 3);


  @Override
  public Property<FamilyModelEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<FamilyModelEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    // Returns the same literal as __DB_NAME, so the two must change together.
    return "FamilyModelEntity";
  }

  @Override
  public int getEntityId() {
    // Same value as __ENTITY_ID.
    return 13;
  }

  @Override
  public String getEntityName() {
    return "FamilyModelEntity";
  }

  @Override
  public Class<FamilyModelEntity> getEntityClass() {
    return FamilyModelEntity.class;
  }

  @Override
  public CursorFactory<FamilyModelEntity> getCursorFactory() {
    // __CURSOR_FACTORY is declared last but is assigned during class initialization, before any
    // instance method can be called.
    return __CURSOR_FACTORY;
  }

  @Internal
  public static final FamilyModelEntity_.FamilyModelEntityIdGetter __ID_GETTER = new FamilyModelEntity_.FamilyModelEntityIdGetter();

  @Override
  public IdGetter<FamilyModelEntity> getIdGetter() {
    return __ID_GETTER;
  }

    @Internal
    public static final class FamilyModelEntityIdGetter implements IdGetter<FamilyModelEntity> {
        @Override
        public long getId(FamilyModelEntity entity) { return entity.getId(); }
    }

  public static final CursorFactory<FamilyModelEntity> __CURSOR_FACTORY = new FamilyModelEntityCursor.FamilyModelEntityCursorFactory();
}
