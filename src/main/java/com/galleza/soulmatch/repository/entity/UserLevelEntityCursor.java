/*
 * Writes UserLevelEntity objects into an ObjectBox store. The Factory builds one cursor per
 * transaction and native cursor handle. put() pushes every field as a (property id, value) pair
 * through four collect calls that must run in their fixed order, then writes the resulting id back
 * to the entity. The property ids are copied from UserLevelEntity_ when the class loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor implementation for "UserLevelEntity".
 */
public final class UserLevelEntityCursor extends Cursor<UserLevelEntity> {
    /**
     * The same getter that UserLevelEntity_ hands out, so getId here reads the entity's own id
     * just as the rest of the store does.
     */
    public static final UserLevelEntity_.UserLevelEntityIdGetter ID_GETTER = UserLevelEntity_.__ID_GETTER;
    
    /**
     * Each constant holds a property's storage id, not its position. For example,
     * __ID_richCurrentLevelMax is 17 although that property sits at position 7 in
     * UserLevelEntity_.
     */
    public final static int __ID_unique = UserLevelEntity_.unique.id;
    public final static int __ID_uid = UserLevelEntity_.uid.id;
    public final static int __ID_timestamp = UserLevelEntity_.timestamp.id;
    public final static int __ID_richCurrentValue = UserLevelEntity_.richCurrentValue.id;
    public final static int __ID_richLevel = UserLevelEntity_.richLevel.id;
    public final static int __ID_richNextDiff = UserLevelEntity_.richNextDiff.id;
    public final static int __ID_richCurrentLevelMax = UserLevelEntity_.richCurrentLevelMax.id;
    public final static int __ID_richTotal = UserLevelEntity_.richTotal.id;
    public final static int __ID_richLevelTitle = UserLevelEntity_.richLevelTitle.id;
    public final static int __ID_richImage = UserLevelEntity_.richImage.id;
    public final static int __ID_charmCurrentValue = UserLevelEntity_.charmCurrentValue.id;
    public final static int __ID_charmLevel = UserLevelEntity_.charmLevel.id;
    public final static int __ID_charmNextDiff = UserLevelEntity_.charmNextDiff.id;
    public final static int __ID_charmCurrentLevelMax = UserLevelEntity_.charmCurrentLevelMax.id;
    public final static int __ID_charmTotal = UserLevelEntity_.charmTotal.id;
    public final static int __ID_charmLevelTitle = UserLevelEntity_.charmLevelTitle.id;
    public final static int __ID_charmImage = UserLevelEntity_.charmImage.id;
    public final static int __ID_charmShowState = UserLevelEntity_.charmShowState.id;
    public final static int __ID_richShowSate = UserLevelEntity_.richShowSate.id;
    
    
    @Internal
    public static final class Factory implements io.objectbox.internal.CursorFactory<UserLevelEntity> {
        @Override
        public Cursor<UserLevelEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserLevelEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }


    @Override
    public final long getId(UserLevelEntity object) {
        return ID_GETTER.getId(object);
    }

    /**
     * Passes the shared entity info instance to the base class, so the cursor works against the
     * UserLevelEntity schema.
     */
    public UserLevelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserLevelEntity_.__INSTANCE, boxStore);
    }


    @Override
    public final long put(UserLevelEntity entity) {
        int __id17;
        // A property id of 0 skips the slot, so null strings are not written
        String _unique = entity.getUnique();
        int __id1 = _unique != null ? __ID_unique : 0;
        String _richLevelTitle = entity.getRichLevelTitle();
        int __id6 = _richLevelTitle != null ? __ID_richLevelTitle : 0;
        String _richImage = entity.getRichImage();
        int __id7 = _richImage != null ? __ID_richImage : 0;
        String _charmLevelTitle = entity.getCharmLevelTitle();
        int __id9 = _charmLevelTitle != null ? __ID_charmLevelTitle : 0;
        // Opens the record with flag 1 and key 0, carrying four of the five strings, which is as
        // many as one string call takes.
        collect400000(this.cursor, 0, 1, __id1, _unique, __id6, _richLevelTitle, __id7, _richImage, __id9, _charmLevelTitle);
        String _charmImage = entity.getCharmImage();
        if (_charmImage != null) {
            __id17 = __ID_charmImage;
        } else {
            __id17 = 0;
        }
        // Carries the fifth string, timestamp, uid and richCurrentValue in long slots, and
        // richLevel, richNextDiff and richCurrentLevelMax in int slots. Slots with nothing to
        // write are passed with id 0.
        collect313311(this.cursor, 0, 0, __id17, _charmImage, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, (long) entity.getUid(), __ID_richCurrentValue, (long) entity.getRichCurrentValue(), __ID_richLevel, entity.getRichLevel(), __ID_richNextDiff, entity.getRichNextDiff(), __ID_richCurrentLevelMax, entity.getRichCurrentLevelMax(), 0, 0.0f, 0, 0.0d);
        // A middle call with flag 0 that widens four int values to long, which cannot overflow.
        collect004000(this.cursor, 0, 0, __ID_richTotal, (long) entity.getRichTotal(), __ID_charmCurrentValue, (long) entity.getCharmCurrentValue(), __ID_charmLevel, (long) entity.getCharmLevel(), __ID_charmNextDiff, (long) entity.getCharmNextDiff());
        // Only this last call, with flag 2, receives the entity's id as key and returns the stored
        // id; an id of 0 makes the store assign a new one. Booleans go in as 1 or 0.
        long id = collect004000(this.cursor, entity.getId(), 2, __ID_charmCurrentLevelMax, (long) entity.getCharmCurrentLevelMax(), __ID_charmTotal, (long) entity.getCharmTotal(), __ID_charmShowState, entity.getCharmShowState() ? 1 : 0, __ID_richShowSate, entity.getRichShowSate() ? 1 : 0);
        // Writing the id back makes a later put of the same object update its record instead of
        // adding another.
        entity.setId(id);
        return id;
    }
}
