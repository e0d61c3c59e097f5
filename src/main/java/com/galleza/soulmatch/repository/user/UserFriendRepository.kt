/*
 * Keeps friend entries stored per uid and grouped by a type field, in a box opened from the parent
 * social repository's store. syncFriends applies one typed batch from FriendsData: it may first
 * remove that type, then matches incoming rows by targetId and type, stamps them and saves them.
 * onError finds the current user's entries whose type equals its uid argument, then stamps and
 * emits them.
 */
package com.galleza.soulmatch.repository.user

import app.foundation.common.storage.box.SaveAllQuery
import app.foundation.common.storage.box.ObjectboxBox
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.FriendsData
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import io.objectbox.BoxStore

class UserFriendRepository(val parent: UserSocialRepository) : AbstractNotifierQuery<UserFriendEntity>(FriendNotifier()) {
    val reducer: ObjectboxBox<UserFriendEntity> by lazy {
        objectbox?.boxFor(UserFriendEntity::class.java).let {
            ObjectboxBox(
                it, UserFriendEntity::class.java, notifier
            )
        }
    }

    override fun listEntries(uid:Int): List<UserFriendEntity> {
        return reducer.query(UidListQuery(uid)).query()
    }

    override fun onError(uid: Int, errorNo: Int, error: String) {
        super.onError(uid, errorNo, error)
        // Reads the current user's entries, not those of the argument, and uses the uid argument
        // as a type filter.
        listEntries(parent.currentUid).let { items ->
            items
                    .asSequence()
                    .filter { it.type == uid }
                    .toList()
        }.let { friends ->
            friends.forEach {
                it._state = errorNo
                it._error = error
            }
            if (friends.isNotEmpty()) {
                notifier.emit(friends.last())
            }
        }
    }

    override fun refresh(uid: Int, uniqueId: String) {
        reducer.query(UidFilterQuery(uid, uniqueId))
    }

    /**
     * Lists uid's entries of the given type first, then issues one UidFilterQuery with false for
     * each entry's unique value.
     */
    fun removeByType(uid: Int, type: Int) {
        listEntries(uid)
                .asSequence()
                .filter { it.type == type }
                .toList()
        .forEach { item ->
            reducer.query(UidFilterQuery(uid, item.unique, false))
        }

    }

    fun syncFriends(uid: Int, friends: FriendsData) {
        if (friends.isDel) {
            removeByType(uid, friends.type)
        }
        // keep the stored ids so existing rows are updated
        listEntries(uid).forEach { oldItem ->
            friends.list.find { item -> item.targetId == oldItem.targetId && item.type == oldItem.type }?.also { item ->
                item.id = oldItem.id
            }
        }
        // The batch's delete flag and type are stored on every row: with isDel true and type 3,
        // each row gets _state 1 and _error "3".
        friends.list.forEach {
            it._state = if (friends.isDel) 1 else 0
            it._error = friends.type.toString()
        }
        reducer.query(SaveAllQuery(friends.list))
    }


    override fun loadEntity(uid: Int, uniqueId: String): UserFriendEntity? {
        return reducer
                .query(UidListQuery(uid, uniqueId))
                .query(uniqueId)
                .firstOrNull()
    }

    /**
     * Read through parent on every access; the lazy reducer reads it once, when it is first used.
     */
    val objectbox: BoxStore?
        get() = parent.objectbox

    class FriendNotifier : ObjectboxNotifier<UserFriendEntity>()
}
