/*
 * Writes UserAuthEntity objects for ObjectBox. At class load, the static block copies the property
 * ids and the id getter from UserAuthEntity_. put sends all stored properties in one native
 * collect call and writes the returned id back onto the object. The nested factory builds one
 * cursor per transaction and handle.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserAuthEntityCursor extends Cursor<UserAuthEntity> {
    public static final UserAuthEntity_.UserAuthEntityIdGetter idGetter;
    public static final int isVerifyId;
    public static final int timestampId;
    public static final int uidId;
    public static final int uniqueId;

    public UserAuthEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, UserAuthEntity_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(UserAuthEntity userAuthEntity) {
        return idGetter.getId(userAuthEntity);
    }

    // Writes all properties in one native call and stores the returned id on the entity
    @Override
    public final long put(UserAuthEntity userAuthEntity) {
        String unique = userAuthEntity.getUnique();
        // A property id of 0 leaves that string slot unused, so a null unique is not sent.
        int uniquePropertyId = unique != null ? uniqueId : 0;
        // The entity's current id goes in, and the call's return value is taken as the stored id;
        // the boolean is passed as 1 or 0 in a long slot, and every unused slot gets a 0 id.
        long newId = Cursor.collect313311(cursor, userAuthEntity.getId(), 3, uniquePropertyId, unique, 0, null, 0, null, 0, null, timestampId, userAuthEntity.getTimestamp(), uidId, userAuthEntity.getUid(), isVerifyId, userAuthEntity.isVerify() ? 1L : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // The object keeps the id the store returned, so getId reflects the stored record
        // afterwards.
        userAuthEntity.setId(newId);
        return newId;
    }

    @Internal
    public static final class UserAuthEntityCursorFactory implements CursorFactory<UserAuthEntity> {
        @Override
        public Cursor<UserAuthEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new UserAuthEntityCursor(transaction, cursorHandle, boxStore);
        }
    }

    static {
        // These reads force UserAuthEntity_ to initialize first, so its Property constants must
        // already exist by then.
        UserAuthEntity_.UserAuthEntityIdGetter userAuthEntityIdGetter = UserAuthEntity_.__ID_GETTER;
        idGetter = userAuthEntityIdGetter;
        uniqueId = UserAuthEntity_.unique.id;
        uidId = UserAuthEntity_.uid.id;
        timestampId = UserAuthEntity_.timestamp.id;
        isVerifyId = UserAuthEntity_.isVerify.id;
    }
}
