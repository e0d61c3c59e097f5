/*
 * Writes UserFriendEntity objects into ObjectBox. put reads every field through its getter and
 * sends it to the library's native collect calls, tagged with property ids cached from
 * UserFriendEntity_. It then returns the id the library assigns. The nested Factory builds a
 * cursor for each transaction and native pointer the library supplies.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserFriendEntityCursor extends Cursor<UserFriendEntity> {
    /**
     * Ids are copied once at class load from the UserFriendEntity_ constants, so renumbering there
     * carries over without edits here.
     */
    public static final UserFriendEntity_.UserFriendEntityIdGetter idGetter = UserFriendEntity_.__ID_GETTER;
    public static final int uniqueId = UserFriendEntity_.unique.id;
    public static final int uidId = UserFriendEntity_.uid.id;
    public static final int timestampId = UserFriendEntity_.timestamp.id;
    public static final int typeId = UserFriendEntity_.type.id;
    public static final int targetIdId = UserFriendEntity_.targetId.id;
    public static final int nickId = UserFriendEntity_.nick.id;
    public static final int portraitId = UserFriendEntity_.portrait.id;
    public static final int genderId = UserFriendEntity_.gender.id;
    public static final int birthId = UserFriendEntity_.birth.id;
    public static final int descriptionId = UserFriendEntity_.description.id;
    public static final int stateId = UserFriendEntity_.state.id;
    public static final int relationId = UserFriendEntity_.relation.id;

    /**
     * Binds the cursor to its transaction and native pointer, with UserFriendEntity_ as the entity
     * description.
     */
    public UserFriendEntityCursor(Transaction transaction, long cursorPtr, BoxStore boxStore) {
        super(transaction, cursorPtr, UserFriendEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserFriendEntity userFriendEntity) {
        return idGetter.getId(userFriendEntity);
    }

    // Strings are collected first; the final call writes the rest and returns the stored id
    @Override
    public final long put(UserFriendEntity userFriendEntity) {
        int uniqueProperty;
        int nickProperty;
        int portraitProperty;
        int birthProperty;
        int descriptionProperty;
        int relationProperty;
        String unique = userFriendEntity.getUnique();
        // A null string is sent with property id 0, the id that also marks unused slots, so that
        // field is left out of the write.
        if (unique != null) {
            uniqueProperty = uniqueId;
        } else {
            uniqueProperty = 0;
        }
        String nick = userFriendEntity.getNick();
        if (nick != null) {
            nickProperty = nickId;
        } else {
            nickProperty = 0;
        }
        String portrait = userFriendEntity.getPortrait();
        if (portrait != null) {
            portraitProperty = portraitId;
        } else {
            portraitProperty = 0;
        }
        String birth = userFriendEntity.getBirth();
        if (birth != null) {
            birthProperty = birthId;
        } else {
            birthProperty = 0;
        }
        // Opens the write: key 0 and flag 1 start a multi-call put carrying unique, nick, portrait
        // and birth.
        Cursor.collect400000(this.cursor, 0, 1, uniqueProperty, unique, nickProperty, nick, portraitProperty, portrait, birthProperty, birth);
        String description = userFriendEntity.getDescription();
        if (description != null) {
            descriptionProperty = descriptionId;
        } else {
            descriptionProperty = 0;
        }
        String relation = userFriendEntity.getRelation();
        // relation defaults to the text "null", so unless set to null through the public field it
        // is written like any other string.
        if (relation != null) {
            relationProperty = relationId;
        } else {
            relationProperty = 0;
        }
        // Completes the write with flag 2 and the current id as key. Slots hold description and
        // relation, then an unused string and byte-array pair, then timestamp, uid and type in the
        // long slots. targetId, gender and state fill the int slots, and the float and double
        // slots are unused with id 0.
        long collect313311 = Cursor.collect313311(this.cursor, userFriendEntity.getId(), 2, descriptionProperty, description, relationProperty, relation, 0, null, 0, null, timestampId, userFriendEntity.getTimestamp(), uidId, userFriendEntity.getUid(), typeId, userFriendEntity.getType(), targetIdId, userFriendEntity.getTargetId(), genderId, userFriendEntity.getGender(), stateId, userFriendEntity.getState(), 0, 0.0F, 0, 0.0);
        // Copies the id returned by the library back into the object, so a newly inserted object
        // carries its assigned id afterwards.
        userFriendEntity.setId(collect313311);
        return collect313311;
    }

    @Internal
    public static final class Factory implements CursorFactory<UserFriendEntity> {
        @Override
        public Cursor<UserFriendEntity> createCursor(Transaction tx, long cursorPtr, BoxStore boxStore) {
            // Every call builds a new cursor; nothing is kept between transactions.
            return new UserFriendEntityCursor(tx, cursorPtr, boxStore);
        }
    }
}
