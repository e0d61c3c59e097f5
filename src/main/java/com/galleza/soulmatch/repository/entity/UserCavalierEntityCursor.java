/*
 * Writes UserCavalierEntity objects into ObjectBox. put reads each field through its getter and
 * passes it to the library's native collect calls, tagged with the property id cached from
 * UserCavalierEntity_. The nested Factory builds one cursor for each transaction and native
 * pointer that the library hands over. UserCavalierEntity_ exposes that Factory through
 * getCursorFactory.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCavalierEntityCursor extends Cursor<UserCavalierEntity> {
    /**
     * Property ids are copied once at class load from the UserCavalierEntity_ constants, so
     * renumbering a property there carries over here without edits.
     */
    public static final UserCavalierEntity_.UserCavalierEntityIdGetter idGetter = UserCavalierEntity_.__ID_GETTER;
    public static final int uniqueId = UserCavalierEntity_.unique.id;
    public static final int uidId = UserCavalierEntity_.uid.id;
    public static final int timestampId = UserCavalierEntity_.timestamp.id;
    public static final int targetIdId = UserCavalierEntity_.targetId.id;
    public static final int nickId = UserCavalierEntity_.nick.id;
    public static final int portraitId = UserCavalierEntity_.portrait.id;
    public static final int genderId = UserCavalierEntity_.gender.id;
    public static final int birthId = UserCavalierEntity_.birth.id;
    public static final int descriptionId = UserCavalierEntity_.description.id;
    public static final int valueId = UserCavalierEntity_.value.id;
    public static final int pointId = UserCavalierEntity_.point.id;
    public static final int totalId = UserCavalierEntity_.total.id;

    /**
     * Binds the cursor to its transaction and native pointer, with UserCavalierEntity_ as the
     * entity description.
     */
    public UserCavalierEntityCursor(Transaction transaction, long cursorPtr, BoxStore boxStore) {
        super(transaction, cursorPtr, UserCavalierEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserCavalierEntity userCavalierEntity) {
        return idGetter.getId(userCavalierEntity);
    }

    // Strings are collected first; the final call writes the rest and returns the stored id
    @Override
    public final long put(UserCavalierEntity userCavalierEntity) {
        int uniqueProperty;
        int nickProperty;
        int portraitProperty;
        int birthProperty;
        int descriptionProperty;
        int valueProperty;
        String unique = userCavalierEntity.getUnique();
        // A null string is sent with property id 0, the same id that marks unused slots below, so
        // that field is left out of the write.
        if (unique != null) {
            uniqueProperty = uniqueId;
        } else {
            uniqueProperty = 0;
        }
        String nick = userCavalierEntity.getNick();
        if (nick != null) {
            nickProperty = nickId;
        } else {
            nickProperty = 0;
        }
        String portrait = userCavalierEntity.getPortrait();
        if (portrait != null) {
            portraitProperty = portraitId;
        } else {
            portraitProperty = 0;
        }
        String birth = userCavalierEntity.getBirth();
        if (birth != null) {
            birthProperty = birthId;
        } else {
            birthProperty = 0;
        }
        // Opens the write: key 0 and flag 1 start a multi-call put carrying unique, nick, portrait
        // and birth.
        Cursor.collect400000(this.cursor, 0, 1, uniqueProperty, unique, nickProperty, nick, portraitProperty, portrait, birthProperty, birth);
        String description = userCavalierEntity.getDescription();
        if (description != null) {
            descriptionProperty = descriptionId;
        } else {
            descriptionProperty = 0;
        }
        String value = userCavalierEntity.getValue();
        if (value != null) {
            valueProperty = valueId;
        } else {
            valueProperty = 0;
        }
        // Completes the write with flag 2 and the object's current id as key. Slots hold
        // description and value, then an unused string and byte-array pair, then timestamp, uid
        // and targetId in the long slots. gender, point and total fill the int slots, and the
        // float and double slots are unused with id 0.
        long collect313311 = Cursor.collect313311(this.cursor, userCavalierEntity.getId(), 2, descriptionProperty, description, valueProperty, value, 0, null, 0, null, timestampId, userCavalierEntity.getTimestamp(), uidId, userCavalierEntity.getUid(), targetIdId, userCavalierEntity.getTargetId(), genderId, userCavalierEntity.getGender(), pointId, userCavalierEntity.getPoint(), totalId, userCavalierEntity.getTotal(), 0, 0.0F, 0, 0.0);
        // Stores the id returned by the library back into the object, so a newly inserted object
        // carries its assigned id afterwards.
        userCavalierEntity.setId(collect313311);
        return collect313311;
    }

    @Internal
    public static final class Factory implements CursorFactory<UserCavalierEntity> {
        @Override
        public Cursor<UserCavalierEntity> createCursor(Transaction tx, long cursorPtr, BoxStore boxStore) {
            // Every call builds a new cursor; nothing is kept between transactions.
            return new UserCavalierEntityCursor(tx, cursorPtr, boxStore);
        }
    }
}
