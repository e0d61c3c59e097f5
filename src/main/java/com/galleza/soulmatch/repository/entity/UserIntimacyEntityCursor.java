/*
 * Writes UserIntimacyEntity objects through an ObjectBox cursor, with one cursor for each native
 * handle from the nested factory. put sends the two string fields and four numeric fields in one
 * native collect call. It then copies the assigned id back into the entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for entity "UserIntimacyEntity".
 */
public final class UserIntimacyEntityCursor extends Cursor<UserIntimacyEntity> {

    @Internal
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<UserIntimacyEntity> {
        @Override
        public Cursor<UserIntimacyEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserIntimacyEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public final static UserIntimacyEntity_.UserIntimacyEntityIdGetter idGetter = UserIntimacyEntity_.__ID_GETTER;

    public final static int uniqueId = UserIntimacyEntity_.unique.id;
    public final static int uidId = UserIntimacyEntity_.uid.id;
    public final static int timestampId = UserIntimacyEntity_.timestamp.id;
    public final static int targetIdId = UserIntimacyEntity_.targetId.id;
    public final static int intimacyId = UserIntimacyEntity_.intimacy.id;
    public final static int valueId = UserIntimacyEntity_.value.id;

    public UserIntimacyEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserIntimacyEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserIntimacyEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserIntimacyEntity entity) {
        String unique = entity.getUnique();
        // Only unique and intimacy travel as strings. A null one is paired with id 0, like the
        // empty slots that follow it in the call.
        int __id2 = unique != null ? uniqueId : 0;
        String intimacy = entity.getIntimacy();
        int __id6 = intimacy != null ? intimacyId : 0;

        // timestamp, uid and targetId fill the three long slots, and value fills the first int
        // slot, so a uid of 42 is widened to 42L. The zero ids after value mark slots that carry
        // no property.
        long __assignedId = Cursor.collect313311(this.cursor, entity.getId(), 3, __id2, unique, __id6, intimacy, 0, null, 0, null, timestampId, entity.getTimestamp(), uidId, entity.getUid(), targetIdId, entity.getTargetId(), valueId, entity.getValue(), 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }
}
