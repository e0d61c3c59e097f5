/*
 * Writes FamilyRelationEntity objects into ObjectBox with a single collect call per put, each
 * value paired with a property id read from FamilyRelationEntity_. The returned id is copied back
 * onto the entity. FamilyRelationEntity_ hands out the nested factory to create these cursors.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "FamilyRelationEntity".
 */
public final class FamilyRelationEntityCursor extends Cursor<FamilyRelationEntity> {
  // Property IDs from FamilyRelationEntity_.
    public static final FamilyRelationEntity_.FamilyRelationEntityIdGetter ID_GETTER = FamilyRelationEntity_.__ID_GETTER;

  public static final int UNIQUE_PROP = FamilyRelationEntity_.unique.id;
  public static final int FID_PROP = FamilyRelationEntity_.fid.id;
  public static final int TIMESTAMP_PROP = FamilyRelationEntity_.timestamp.id;
  public static final int UID_PROP = FamilyRelationEntity_.uid.id;
  public static final int STATUS_PROP = FamilyRelationEntity_.status.id;
  public static final int SIGNIN_PROP = FamilyRelationEntity_.signin.id;

  public FamilyRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, FamilyRelationEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(FamilyRelationEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(FamilyRelationEntity entity) {
    String unique = entity.getUnique();
    // A null unique is passed with id 0, so that slot is skipped and nothing is stored for it.
    int __id1 = unique != null ? UNIQUE_PROP : 0;

    // Flag 3 both opens and completes the write in one call. timestamp, fid and uid fill the long
    // slots, and status and signin take two int slots. Every unused slot passes id 0. Unlike
    // FamilyModelEntityCursor, no store is attached and no relation is applied, since this entity
    // declares none.
    long __id = collect313311(cursor, entity.getId(), 3, __id1, unique, 0, null, 0, null, 0, null, TIMESTAMP_PROP, entity.getTimestamp(), FID_PROP, entity.getFid(), UID_PROP, entity.getUid(), STATUS_PROP, entity.getStatus(), SIGNIN_PROP, entity.getSignin(), 0, 0, 0, 0.0F, 0, 0.0);
    entity.setId(__id);
    return __id;
  }

    /**
     * A factory to create FamilyRelationEntityCursor instances
     */
    @Internal
    public static final class FamilyRelationEntityCursorFactory implements CursorFactory<FamilyRelationEntity> {

        @Override
        public Cursor<FamilyRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyRelationEntityCursor(tx, cursor, boxStore);
        }

    }
}
