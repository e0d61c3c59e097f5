/*
 * Writes UserPhotoEntity objects to ObjectBox. The factory builds a cursor for a given transaction
 * and native cursor handle. put packs the fields into one native call keyed by UserPhotoEntity_
 * property ids and stores the returned id on the entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * ObjectBox cursor implementation for "UserPhotoEntity". Note that this is a
 * low-level class: usually you should stick to the Box class.
 */
public final class UserPhotoEntityCursor extends Cursor<UserPhotoEntity> {







    public final static UserPhotoEntity_.UserPhotoEntityIdGetter ID_GETTER = UserPhotoEntity_.__ID_GETTER;

    /**
     * Property ids from UserPhotoEntity_: unique 2, uid 3, timestamp 4, url 5, status 6, pos 7,
     * key 8.
     */
    public final static int uniqueId = UserPhotoEntity_.unique.id;

    public final static int uidId = UserPhotoEntity_.uid.id;

    public final static int timestampId = UserPhotoEntity_.timestamp.id;

    public final static int urlId = UserPhotoEntity_.url.id;

    public final static int statusId = UserPhotoEntity_.status.id;

    public final static int posId = UserPhotoEntity_.pos.id;

    public final static int keyId = UserPhotoEntity_.key.id;

    @Internal
    public static final class Factory implements io.objectbox.internal.CursorFactory<UserPhotoEntity> {

        @Override
        public Cursor<UserPhotoEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserPhotoEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public UserPhotoEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserPhotoEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserPhotoEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final long put(UserPhotoEntity entity) {
        String unique = entity.getUnique();
        // A slot id of 0 marks the slot unused, so a null string is left out instead of written;
        // url and key below follow the same rule.
        int __id2 = unique != null ? uniqueId : 0;

        String url = entity.getUrl();
        int __id3 = url != null ? urlId : 0;

        String key = entity.getKey();
        int __id7 = key != null ? keyId : 0;

        // Three string slots take unique, url and key, and the byte-array slot is empty. The three
        // long slots carry timestamp, uid and status, and the first int slot carries pos; the
        // other int, float and double slots are unused. Flags 3 send the object in this one call,
        // and an entity id of 0 gets a new id.
        long __assignedId = Cursor.collect313311(this.cursor, entity.getId(), 3, __id2, unique, __id3, url, __id7, key, 0, null, timestampId, entity.getTimestamp(), uidId, entity.getUid(), statusId, entity.getStatus(), posId, entity.getPos(), 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Writing the id back makes a second put of the same object update its row.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
