/*
 * Writes UserImageCacheEntity objects through an ObjectBox transaction. The nested factory builds
 * one cursor for each native cursor handle. put packs the entity's fields into one native collect
 * call and stores back the id that the call returns. Property ids are copied once into static ints
 * from UserImageCacheEntity_, so both classes must agree on the property list.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for entity "UserImageCacheEntity".
 */
public final class UserImageCacheEntityCursor extends Cursor<UserImageCacheEntity> {

    @Internal
    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<UserImageCacheEntity> {
        @Override
        public Cursor<UserImageCacheEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserImageCacheEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public final static UserImageCacheEntity_.UserImageCacheEntityIdGetter idGetter = UserImageCacheEntity_.__ID_GETTER;

    /**
     * Loading these reads UserImageCacheEntity_ and runs its static setup. For example, uniqueId
     * becomes 2, the id given to unique there.
     */
    public final static int uniqueId = UserImageCacheEntity_.unique.id;
    public final static int uidId = UserImageCacheEntity_.uid.id;
    public final static int timestampId = UserImageCacheEntity_.timestamp.id;
    public final static int pathId = UserImageCacheEntity_.path.id;
    public final static int widthId = UserImageCacheEntity_.width.id;
    public final static int heightId = UserImageCacheEntity_.height.id;
    public final static int urlId = UserImageCacheEntity_.url.id;

    public UserImageCacheEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserImageCacheEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserImageCacheEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserImageCacheEntity entity) {
        String unique = entity.getUnique();
        // A null string is paired with property id 0, the same marker the call uses for its unused
        // slots, so the value is not written.
        int __id2 = unique != null ? uniqueId : 0;
        String path = entity.getPath();
        int __id6 = path != null ? pathId : 0;
        String url = entity.getUrl();
        int __id8 = url != null ? urlId : 0;

        long __assignedId = Cursor.collect313311(this.cursor, entity.getId(), 3, __id2, unique, __id6, path, __id8, url, 0, null, timestampId, entity.getTimestamp(), uidId, entity.getUid(), widthId, entity.getWidth(), heightId, entity.getHeight(), 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Writing the returned id back lets a caller that holds the object see the key a new
        // record received.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
