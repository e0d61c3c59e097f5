/*
 * Writes AppConfigEntity objects into ObjectBox. put reads the entity's getters and passes each
 * value with its property id in a single collect call. The store's assigned id is then written
 * back onto the entity. Property ids come from AppConfigEntity_, so the two classes must agree on
 * the schema.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AppConfigEntityCursor extends Cursor<AppConfigEntity> {
    public static final AppConfigEntity_.AppConfigEntityIdGetter ID_GETTER = AppConfigEntity_.__ID_GETTER;

    public static final int __ID_unique = AppConfigEntity_.unique.id;
    public static final int __ID_uid = AppConfigEntity_.uid.id;
    public static final int __ID_timestamp = AppConfigEntity_.timestamp.id;
    public static final int __ID_beauty = AppConfigEntity_.beauty.id;
    public static final int __ID_gift = AppConfigEntity_.gift.id;

    @Internal
    public static final class Factory implements CursorFactory<AppConfigEntity> {
        @Override
        public Cursor<AppConfigEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AppConfigEntityCursor(tx, cursor, boxStore);
        }
    }

    public AppConfigEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AppConfigEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AppConfigEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AppConfigEntity entity) {
        String unique = entity.getUnique();
        // A property id of 0 marks a slot as unused, so a null string is left out of the write
        // rather than stored.
        int __id1 = unique != null ? __ID_unique : 0;
        String beauty = entity.getBeauty();
        int __id2 = beauty != null ? __ID_beauty : 0;
        String gift = entity.getGift();
        int __id3 = gift != null ? __ID_gift : 0;

        // Flag 3 makes this single call both the first and the final part of the put. uid, an int,
        // travels in a long slot next to timestamp, and every other slot is zeroed as unused.
        // Passing entity id 0 asks the store to assign a new id.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id1, unique, __id2, beauty, __id3, gift, 0, null,
                __ID_timestamp, entity.getTimestamp(),
                __ID_uid, entity.getUid(), 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the returned id back means a later put of the same object updates that record
        // instead of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
