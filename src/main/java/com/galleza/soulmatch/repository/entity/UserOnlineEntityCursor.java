/*
 * Writes UserOnlineEntity objects to ObjectBox. The factory builds a cursor for a given
 * transaction and native cursor handle. put packs the entity's fields into one native call, keyed
 * by the property ids read from UserOnlineEntity_, and writes the returned id back into the
 * entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * ObjectBox cursor implementation for "UserOnlineEntity". Note that this is a
 * low-level class: usually you should stick to the Box class.
 */
public final class UserOnlineEntityCursor extends Cursor<UserOnlineEntity> {







    public final static UserOnlineEntity_.UserOnlineEntityIdGetter ID_GETTER = UserOnlineEntity_.__ID_GETTER;

    /**
     * These are property ids, not ordinals: uniqueId 2, uidId 3, timestampId 4, onlineId 5,
     * messageId 6.
     */
    public final static int uniqueId = UserOnlineEntity_.unique.id;

    public final static int uidId = UserOnlineEntity_.uid.id;

    public final static int timestampId = UserOnlineEntity_.timestamp.id;

    public final static int onlineId = UserOnlineEntity_.online.id;

    public final static int messageId = UserOnlineEntity_.message.id;

    @Internal
    public static final class Factory implements io.objectbox.internal.CursorFactory<UserOnlineEntity> {

        @Override
        public Cursor<UserOnlineEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserOnlineEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public UserOnlineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserOnlineEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserOnlineEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final long put(UserOnlineEntity entity) {
        String unique = entity.getUnique();
        // A slot id of 0 leaves the slot unused, so a null string is left out instead of written:
        // a non-null unique passes 2, a null one passes 0. The same rule applies to message.
        int __id2 = unique != null ? uniqueId : 0;

        String message = entity.getMessage();
        int __id3 = message != null ? messageId : 0;

        // Slots are grouped by type: three string slots (unique, message, one empty), one
        // byte-array slot, then three long slots carrying timestamp, uid and online. The int,
        // float and double slots stay unused. Flags 3 mark this call as both first and complete,
        // and an entity id of 0 asks for a new id.
        long __assignedId = Cursor.collect313311(this.cursor, entity.getId(), 3, __id2, unique, __id3, message, 0, null, 0, null, timestampId, entity.getTimestamp(), uidId, entity.getUid(), onlineId, entity.getOnline(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Storing the assigned id makes a later put of the same object update that row instead of
        // inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
