/*
 * Describes FamilyRelationEntity to ObjectBox under entity id 15: its seven properties, the id
 * property, and the factories for cursors and ids. FamilyRelationEntityCursor reads its property
 * ids from the Property fields declared here, so changes to those ids carry over to what put
 * writes.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for "FamilyRelationEntity".
 */
public final class FamilyRelationEntity_ implements EntityInfo<FamilyRelationEntity> {

  public static final String __DB_NAME = "FamilyRelationEntity";
  public static final int __ENTITY_ID = 15;
  public static final String __ENTITY_NAME = "FamilyRelationEntity";
  public static final Class<FamilyRelationEntity> __ENTITY_CLASS = FamilyRelationEntity.class;
  /**
   * Must precede the Property fields, which pass __INSTANCE and would otherwise receive null
   * during static initialization.
   */
  public static final FamilyRelationEntity_ __INSTANCE = new FamilyRelationEntity_();

  /**
   * Positions 0 to 6 map to model ids 1 to 7 in order, so fid has id 3 here but 5 in
   * FamilyModelEntity_; property ids are per entity.
   */
  public static final Property<FamilyRelationEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
  public static final Property<FamilyRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
  public static final Property<FamilyRelationEntity> fid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "fid");
  public static final Property<FamilyRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
  public static final Property<FamilyRelationEntity> uid = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "uid");
  public static final Property<FamilyRelationEntity> status = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "status");
  public static final Property<FamilyRelationEntity> signin = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "signin");

  @SuppressWarnings("unchecked")
  public static final Property<FamilyRelationEntity>[] __ALL_PROPERTIES = new Property[]{
    id,
    unique,
    fid,
    timestamp,
    uid,
    status,
    signin
  };

  public static final Property<FamilyRelationEntity> __ID_PROPERTY = id;

  @Override
  public Property<FamilyRelationEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<FamilyRelationEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    // Same literal as __DB_NAME, so the two must change together.
    return "FamilyRelationEntity";
  }

  @Override
  public int getEntityId() {
    // Same value as __ENTITY_ID; both must match the entity id in the ObjectBox model.
    return 15;
  }

  @Override
  public String getEntityName() {
    return "FamilyRelationEntity";
  }

  @Override
  public Class<FamilyRelationEntity> getEntityClass() {
    return FamilyRelationEntity.class;
  }

  @Override
  public CursorFactory<FamilyRelationEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  public static final FamilyRelationEntity_.FamilyRelationEntityIdGetter __ID_GETTER = new FamilyRelationEntity_.FamilyRelationEntityIdGetter();

  @Override
  public IdGetter<FamilyRelationEntity> getIdGetter() {
    return __ID_GETTER;
  }

    @Internal
    public static final class FamilyRelationEntityIdGetter implements IdGetter<FamilyRelationEntity> {
        @Override
        public long getId(FamilyRelationEntity entity) { return entity.getId(); }
    }

  public static final CursorFactory<FamilyRelationEntity> __CURSOR_FACTORY = new FamilyRelationEntityCursor.FamilyRelationEntityCursorFactory();
}
