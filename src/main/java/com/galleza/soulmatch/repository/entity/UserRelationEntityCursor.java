/*
 * Writes UserRelationEntity objects into the ObjectBox store. The nested Factory builds the
 * cursor, the static ids come from the UserRelationEntity_ metadata, and put packs every field
 * into one native collect call. put then writes the id the store assigned back onto the entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UserRelationEntity".
 */
public final class UserRelationEntityCursor extends Cursor<UserRelationEntity> {
    @Internal
    public static final class Factory implements CursorFactory<UserRelationEntity> {
        @Override
        public Cursor<UserRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call builds a new cursor bound to the given transaction and native cursor
            // handle.
            return new UserRelationEntityCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reuses the metadata's single id getter, so this cursor and the metadata read ids the same
     * way.
     */
    public static final UserRelationEntity_.UserRelationEntityIdGetter idGetter = UserRelationEntity_.__ID_GETTER;

    public final static int uniqueId = UserRelationEntity_.unique.id;
    public final static int uidId = UserRelationEntity_.uid.id;
    public final static int timestampId = UserRelationEntity_.timestamp.id;
    public final static int targetIdId = UserRelationEntity_.targetId.id;
    public final static int relationId = UserRelationEntity_.relation.id;
    public final static int greetId = UserRelationEntity_.greet.id;

    public UserRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserRelationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserRelationEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserRelationEntity entity) {
        String relation = entity.getRelation();
        // A property id of 0 leaves its slot unused, so a null relation or unique string is simply
        // not written.
        int __id20 = relation != null ? relationId : 0;
        String unique = entity.getUnique();
        int __id6 = unique != null ? uniqueId : 0;

        // Flag 3 marks this call as both the first and the last for the object, so the whole
        // entity goes in one call. Arguments are id and value pairs in the order strings, byte
        // array, longs, ints, float, double. timestamp, uid and targetId fill the long slots and
        // greet fills the first int slot.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id6, unique, __id20, relation, 0, null, 0, null, timestampId, entity.getTimestamp(),
                uidId, entity.getUid(), targetIdId, entity.getTargetId(), greetId, entity.getGreet(),
                0, 0, 0, 0, 0, 0, 0, 0);
        // An entity put with id 0 gets its new id here, so a later put of the same object updates
        // it rather than inserting again.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
