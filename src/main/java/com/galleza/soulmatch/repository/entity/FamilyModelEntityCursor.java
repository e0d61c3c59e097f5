/*
 * Writes FamilyModelEntity objects into ObjectBox. put copies every field into the native cursor
 * through a chain of collect calls, each value paired with a property id taken from
 * FamilyModelEntity_. The last call completes the write and returns the stored id. That id is
 * copied back into the entity before the store reference is attached and the members relation is
 * applied. FamilyModelEntity_ hands out this class through the nested factory, and getId reads ids
 * through the shared id getter.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "FamilyModelEntity".
 */
public final class FamilyModelEntityCursor extends Cursor<FamilyModelEntity> {
  // Property IDs from FamilyModelEntity_.
    public static final FamilyModelEntity_.FamilyModelEntityIdGetter ID_GETTER = FamilyModelEntity_.__ID_GETTER;

  /**
   * Each constant is the model id of the matching FamilyModelEntity_ property; put pairs these ids
   * with values, so they must stay in step with that class.
   */
  public static final int UNIQUE_PROP = FamilyModelEntity_.unique.id;
  public static final int FID_PROP = FamilyModelEntity_.fid.id;
  public static final int TIMESTAMP_PROP = FamilyModelEntity_.timestamp.id;
  public static final int NAME_PROP = FamilyModelEntity_.name.id;
  public static final int PORTRAIT_PROP = FamilyModelEntity_.portrait.id;
  public static final int DESCRIPTION_PROP = FamilyModelEntity_.description.id;
  public static final int O_UID_PROP = FamilyModelEntity_.oUid.id;
  public static final int O_NAME_PROP = FamilyModelEntity_.oName.id;
  public static final int O_GENDER_PROP = FamilyModelEntity_.oGender.id;
  public static final int O_PORTRAIT_PROP = FamilyModelEntity_.oPortrait.id;
  public static final int O_BIRTH_PROP = FamilyModelEntity_.oBirth.id;
  public static final int M_COUNT_PROP = FamilyModelEntity_.mCount.id;
  public static final int V_DAY_PROP = FamilyModelEntity_.vDay.id;
  public static final int V_WEEK_PROP = FamilyModelEntity_.vWeek.id;
  public static final int V_TOTAL_PROP = FamilyModelEntity_.vTotal.id;
  public static final int M_LIMIT_PROP = FamilyModelEntity_.mLimit.id;
  public static final int R_WEEK_PROP = FamilyModelEntity_.rWeek.id;
  public static final int R_TOTAL_PROP = FamilyModelEntity_.rTotal.id;
  public static final int FL_TOTAL_PROP = FamilyModelEntity_.flTotal.id;
  public static final int F_LEVEL_PROP = FamilyModelEntity_.fLevel.id;
  public static final int FL_CURRENT_LEVEL_MAX_PROP = FamilyModelEntity_.flCurrentLevelMax.id;
  public static final int IS_MEMBER_PROP = FamilyModelEntity_.isMember.id;
  public static final int ROLE_PROP = FamilyModelEntity_.role.id;
  public static final int IS_SIGN_IN_PROP = FamilyModelEntity_.isSignIn.id;
  public static final int STATUS_PROP = FamilyModelEntity_.status.id;

  public FamilyModelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, FamilyModelEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(FamilyModelEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(FamilyModelEntity entity) {
    String unique = entity.getUnique();
    // A null string is sent with property id 0, which makes the collect call skip that slot, so
    // the property is left unwritten rather than stored as empty text.
    int __id1 = unique != null ? UNIQUE_PROP : 0;
    String name = entity.getName();
    int __id2 = name != null ? NAME_PROP : 0;
    String portrait = entity.getPortrait();
    int __id3 = portrait != null ? PORTRAIT_PROP : 0;
    String description = entity.getDescription();
    int __id4 = description != null ? DESCRIPTION_PROP : 0;

    // Flag 1 opens a multi-call put; this call carries unique and the first three text fields,
    // with 0 as the key because the entity id is only passed in the completing call.
    collect400000(cursor, 0, 1, __id1, unique, __id2, name,
        __id3, portrait, __id4, description );
    String oName = entity.getOName();
    int __id6 = oName != null ? O_NAME_PROP : 0;
    String oPortrait = entity.getOPortrait();
    int __id7 = oPortrait != null ? O_PORTRAIT_PROP : 0;
    String oBirth = entity.getOBirth();
    int __id8 = oBirth != null ? O_BIRTH_PROP : 0;

    // Continues the put with flag 0: three more strings, no byte array and six numbers. timestamp,
    // fid and oUid fill the long slots, and oGender, mCount and vDay fill the int slots. The float
    // and double slots are unused and pass id 0.
    collect313311(cursor, 0, 0, __id6, oName, __id7, oPortrait, __id8, oBirth, 0, null, TIMESTAMP_PROP, entity.getTimestamp(), FID_PROP, entity.getFid(), O_UID_PROP, entity.getOUid(), O_GENDER_PROP, entity.getOGender(), M_COUNT_PROP, entity.getMCount(), V_DAY_PROP, entity.getVDay(), 0, 0.0F, 0, 0.0);
    // Also flag 0: no strings, and six more int values spread over the long and int slots.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, V_WEEK_PROP, entity.getVWeek(), V_TOTAL_PROP, entity.getVTotal(), M_LIMIT_PROP, entity.getMLimit(), R_WEEK_PROP, entity.getRWeek(), R_TOTAL_PROP, entity.getRTotal(), FL_TOTAL_PROP, entity.getFlTotal(), 0, 0.0F, 0, 0.0);
    // Flag 2 completes the write under the entity's current id and returns the id it was stored
    // as; with ObjectBox an id of 0 marks a new object, so a fresh id comes back in that case.
    long __id = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, F_LEVEL_PROP, entity.getFLevel(), FL_CURRENT_LEVEL_MAX_PROP, entity.getFlCurrentLevelMax(), IS_MEMBER_PROP, entity.getIsMember(), ROLE_PROP, entity.getRole(), IS_SIGN_IN_PROP, entity.getIsSignIn(), STATUS_PROP, entity.getStatus(), 0, 0.0F, 0, 0.0);
    // The id is set before the relation is applied, because the relation rows need this entity's
    // id as their source.
    entity.setId(__id);
    attachBoxStore(entity);

    checkApplyToManyToDb(entity.members, FamilyMemberEntity.class);
    return __id;
  }

  public final void attachBoxStore(FamilyModelEntity object) {
    // Gives the entity the store that owns this cursor, so its members relation can later be
    // resolved against that store.
    object.__boxStore = boxStoreForEntities;
  }

    /**
     * A factory to create FamilyModelEntityCursor instances
     */
    @Internal
    public static final class FamilyModelEntityCursorFactory implements CursorFactory<FamilyModelEntity> {

        @Override
        public Cursor<FamilyModelEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyModelEntityCursor(tx, cursor, boxStore);
        }

    }
}
