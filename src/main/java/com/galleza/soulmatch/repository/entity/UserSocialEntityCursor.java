/*
 * Writes UserSocialEntity objects into the ObjectBox store. put sends the scalar fields in one
 * native call and stores the assigned id on the entity. It then attaches the store and only after
 * that applies changes to the friends link, which needs the owner's id. The nested Factory is how
 * the metadata class creates these cursors.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UserSocialEntity".
 */
public final class UserSocialEntityCursor extends Cursor<UserSocialEntity> {
    @Internal
    public static final class Factory implements CursorFactory<UserSocialEntity> {
        @Override
        public Cursor<UserSocialEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserSocialEntityCursor(tx, cursor, boxStore);
        }
    }

    public static final UserSocialEntity_.UserSocialEntityIdGetter idGetter = UserSocialEntity_.__ID_GETTER;

    public final static int uniqueId = UserSocialEntity_.unique.id;
    public final static int uidId = UserSocialEntity_.uid.id;
    public final static int timestampId = UserSocialEntity_.timestamp.id;
    public final static int numMutualId = UserSocialEntity_.numMutual.id;
    public final static int numFollowerId = UserSocialEntity_.numFollower.id;
    public final static int numFollowingId = UserSocialEntity_.numFollowing.id;

    public UserSocialEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserSocialEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserSocialEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserSocialEntity entity) {
        String unique = entity.getUnique();
        // Id 0 leaves the slot out, so a null unique is not written.
        int __id6 = unique != null ? uniqueId : 0;

        // Flag 3 makes this the only call for the object. timestamp, uid and numMutual fill the
        // long slots, and numFollower and numFollowing fill two int slots. The unused string,
        // byte, float and double slots pass id 0.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id6, unique, 0, null, 0, null, 0, null, timestampId, entity.getTimestamp(),
                uidId, entity.getUid(), numMutualId, entity.getNumMutual(), numFollowerId, entity.getNumFollower(),
                numFollowingId, entity.getNumFollowing(), 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        // Must come before the to-many step, which works through the entity's link to this store.
        attachEntity(entity);
        // Writes any pending changes of the friends list, keyed by the id set just above.
        checkApplyToManyToDb(entity.friends, UserFriendEntity.class);
        return __assignedId;
    }

    /**
     * Gives the entity, and through it its friends link, the store this cursor writes to.
     */
    public final void attachEntity(UserSocialEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
