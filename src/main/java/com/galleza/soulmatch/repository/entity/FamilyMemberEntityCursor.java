/*
 * Writes FamilyMemberEntity objects into ObjectBox. put spreads the fourteen properties over three
 * collect calls, because no single call has enough slots of each kind. The calls run in order as
 * first, middle and final part of one put, and only the final one returns the id. Property ids
 * come from FamilyMemberEntity_.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyMemberEntityCursor extends Cursor<FamilyMemberEntity> {
    public static final FamilyMemberEntity_.FamilyMemberEntityIdGetter ID_GETTER = FamilyMemberEntity_.__ID_GETTER;

    public static final int __ID_unique = FamilyMemberEntity_.unique.id;
    public static final int __ID_fid = FamilyMemberEntity_.fid.id;
    public static final int __ID_timestamp = FamilyMemberEntity_.timestamp.id;
    public static final int __ID_uid = FamilyMemberEntity_.uid.id;
    public static final int __ID_nick = FamilyMemberEntity_.nick.id;
    public static final int __ID_gender = FamilyMemberEntity_.gender.id;
    public static final int __ID_portrait = FamilyMemberEntity_.portrait.id;
    public static final int __ID_birth = FamilyMemberEntity_.birth.id;
    public static final int __ID_authentication = FamilyMemberEntity_.authentication.id;
    public static final int __ID_contribution = FamilyMemberEntity_.contribution.id;
    public static final int __ID_isCreator = FamilyMemberEntity_.isCreator.id;
    public static final int __ID_role = FamilyMemberEntity_.role.id;
    public static final int __ID_isVip = FamilyMemberEntity_.isVip.id;

    @Internal
    public static final class Factory implements CursorFactory<FamilyMemberEntity> {
        @Override
        public Cursor<FamilyMemberEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyMemberEntityCursor(tx, cursor, boxStore);
        }
    }

    public FamilyMemberEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FamilyMemberEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FamilyMemberEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FamilyMemberEntity entity) {
        String unique = entity.getUnique();
        int __id1 = unique != null ? __ID_unique : 0;
        String nick = entity.getNick();
        int __id6 = nick != null ? __ID_nick : 0;
        String portrait = entity.getPortrait();
        int __id7 = portrait != null ? __ID_portrait : 0;
        String birth = entity.getBirth();
        int __id8 = birth != null ? __ID_birth : 0;

        // Flag 1 opens the put and sends the four strings: unique, nick, portrait and birth. A
        // null string has id 0 and is skipped. The key stays 0 until the final call.
        collect400000(cursor, 0L, 1,
                __id1, unique, __id6, nick, __id7, portrait, __id8, birth);
        // Flag 0 marks a middle part. The string and byte slots are empty; timestamp, fid and uid
        // fill the three long slots, and gender, authentication and contribution fill the int
        // slots.
        collect313311(cursor, 0L, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_timestamp, entity.getTimestamp(),
                __ID_fid, entity.getFid(),
                __ID_uid, entity.getUid(),
                __ID_gender, entity.getGender(),
                __ID_authentication, entity.getAuthentication(),
                __ID_contribution, entity.getContribution(),
                0, 0.0F, 0, 0.0);
        // Flag 2 ends the put and passes the real entity id. isCreator, role and isVip go in long
        // slots, and the fourth slot is left empty with id 0.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_isCreator, entity.getIsCreator(),
                __ID_role, entity.getRole(),
                __ID_isVip, entity.getIsVip(),
                0, 0L);
        // Writing the assigned id back means an object first stored with id 0 gets its new id, so
        // a later put updates that record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
