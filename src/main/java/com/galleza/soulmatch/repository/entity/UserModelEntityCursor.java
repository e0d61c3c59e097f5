/*
 * Writes UserModelEntity objects into an ObjectBox store. The Factory makes a cursor for a
 * transaction and native handle, and put() sends every field as (property id, value) pairs through
 * five collect calls in a fixed order. Three calls carry four strings each, a mixed call carries
 * the last string and the numbers, and a final call completes the record, yielding the id that is
 * written back to the entity. Property ids are copied from UserModelEntity_ when the class loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor implementation for "UserModelEntity".
 */
public final class UserModelEntityCursor extends Cursor<UserModelEntity> {
    /**
     * The same getter UserModelEntity_ exposes, so getId reads the entity's own id just as the
     * rest of the store does.
     */
    public static final UserModelEntity_.UserModelEntityIdGetter ID_GETTER = UserModelEntity_.__ID_GETTER;
    
    /**
     * Storage ids, not positions, of each property in UserModelEntity_; put writes each value
     * under these ids.
     */
    public final static int __ID_unique = UserModelEntity_.unique.id;
    public final static int __ID_uid = UserModelEntity_.uid.id;
    public final static int __ID_timestamp = UserModelEntity_.timestamp.id;
    public final static int __ID_nick = UserModelEntity_.nick.id;
    public final static int __ID_portrait = UserModelEntity_.portrait.id;
    public final static int __ID_gender = UserModelEntity_.gender.id;
    public final static int __ID_hometown = UserModelEntity_.hometown.id;
    public final static int __ID_birth = UserModelEntity_.birth.id;
    public final static int __ID_description = UserModelEntity_.description.id;
    public final static int __ID_timbre = UserModelEntity_.timbre.id;
    public final static int __ID_location = UserModelEntity_.location.id;
    public final static int __ID_official = UserModelEntity_.official.id;
    public final static int __ID_isVip = UserModelEntity_.isVip.id;
    public final static int __ID_authentication = UserModelEntity_.authentication.id;
    public final static int __ID_authenticationPhoto = UserModelEntity_.authenticationPhoto.id;
    public final static int __ID_rawString = UserModelEntity_.rawString.id;
    public final static int __ID_age = UserModelEntity_.age.id;
    public final static int __ID_constellation = UserModelEntity_.constellation.id;
    public final static int __ID_job = UserModelEntity_.job.id;
    public final static int __ID_incoming = UserModelEntity_.incoming.id;
    public final static int __ID_height = UserModelEntity_.height.id;
    public final static int __ID_myFamilyId = UserModelEntity_.myFamilyId.id;
    
    
    @Internal
    public static final class Factory implements io.objectbox.internal.CursorFactory<UserModelEntity> {
        @Override
        public Cursor<UserModelEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserModelEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }


    @Override
    public final long getId(UserModelEntity object) {
        return ID_GETTER.getId(object);
    }

    /**
     * Hands the shared entity info to the base class, tying the cursor to the UserModelEntity
     * schema.
     */
    public UserModelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserModelEntity_.__INSTANCE, boxStore);
    }


    @Override
    public final long put(UserModelEntity entity) {
        int __id1;
        int __id16;
        // A property id of 0 skips the slot, so null strings are not written
        String _unique = entity.getUnique();
        if (_unique != null) {
            __id1 = __ID_unique;
        } else {
            __id1 = 0;
        }
        String _nick = entity.getNick();
        int __id2 = _nick != null ? __ID_nick : 0;
        String _portrait = entity.getPortrait();
        int __id3 = _portrait != null ? __ID_portrait : 0;
        String _hometown = entity.getHometown();
        int __id7 = _hometown != null ? __ID_hometown : 0;
        // Opens the record with flag 1 and key 0, carrying unique, nick, portrait and hometown.
        collect400000(this.cursor, 0, 1, __id1, _unique, __id2, _nick, __id3, _portrait, __id7, _hometown);
        String _birth = entity.getBirth();
        int __id8 = _birth != null ? __ID_birth : 0;
        String _description = entity.getDescription();
        int __id9 = _description != null ? __ID_description : 0;
        String _location = entity.getLocation();
        int __id12 = _location != null ? __ID_location : 0;
        String _authenticationPhoto = entity.getAuthenticationPhoto();
        int __id16fix = _authenticationPhoto != null ? __ID_authenticationPhoto : 0;
        // Flag 0 continues the same record. Any reordering must keep the flag 1 call first and the
        // flag 2 call last.
        collect400000(this.cursor, 0, 0, __id8, _birth, __id9, _description, __id12, _location, __id16fix, _authenticationPhoto);
        String _rawString = entity.getRawString();
        int __id21 = _rawString != null ? __ID_rawString : 0;
        String _constellation = entity.getConstellation();
        int __id4 = _constellation != null ? __ID_constellation : 0;
        String _job = entity.getJob();
        int __id5 = _job != null ? __ID_job : 0;
        String _incoming = entity.getIncoming();
        int __id6 = _incoming != null ? __ID_incoming : 0;
        // Third string batch: rawString, constellation, job and incoming.
        collect400000(this.cursor, 0, 0, __id21, _rawString, __id4, _constellation, __id5, _job, __id6, _incoming);
        String _height = entity.getHeight();
        if (_height != null) {
            __id16 = __ID_height;
        } else {
            __id16 = 0;
        }
        // Only height fills a string slot here. timestamp, uid and gender go in long slots;
        // timbre, official and age go in int slots; unused slots pass id 0.
        collect313311(this.cursor, 0, 0, __id16, _height, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, (long) entity.getUid(), __ID_gender, (long) entity.getGender(), __ID_timbre, entity.getTimbre(), __ID_official, entity.getOfficial(), __ID_age, entity.getAge(), 0, 0.0f, 0, 0.0d);
        // Closes the record with flag 2 and the entity's id as key, returning the id the store
        // used. myFamilyId's default of -1 is stored as -1, booleans as 1 or 0, and the fourth
        // slot stays empty.
        long id = collect004000(this.cursor, entity.getId(), 2, __ID_myFamilyId, (long) entity.getMyFamilyId(), __ID_isVip, entity.isVip() ? 1 : 0, __ID_authentication, entity.getAuthentication() ? 1 : 0, 0, 0);
        // Without this write-back the entity keeps id 0, and a second put would add another record
        // instead of updating this one.
        entity.setId(id);
        return id;
    }
}
