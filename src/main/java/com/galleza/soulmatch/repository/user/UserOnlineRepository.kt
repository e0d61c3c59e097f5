/*
 * Holds each user's online status and message in an ObjectBox-backed box with OnlineNotifier. save
 * merges an unsaved value into the user's stored entry, and onError marks that entry with the
 * failure and emits it.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.friends.cache.AbstractNotifierQuery

class UserOnlineRepository(val modelRepository: UserModelRepository) :
    AbstractNotifierQuery<UserOnlineEntity>(OnlineNotifier()) {

    val box by lazy {
        ObjectboxBox(
            modelRepository.objectbox?.boxFor(UserOnlineEntity::class.java),
            UserOnlineEntity::class.java,
            notifier
        )
    }

    override fun onError(uid: Int, state: Int, error: String) {
        super.onError(uid, state, error)
        // The stored entry is changed in memory only and then emitted; without a stored entry
        // nothing is emitted.
        loadEntity(uid)?.apply {
            this._state = state
            this._error = error
        }?.let {
            notifier.emit(it)
        }
    }

    override fun refresh(uid: Int, uniqueId: String) {
        box.query(UidFilterQuery(uid, uniqueId))
    }

    override fun save(value: UserOnlineEntity) {
        // With id 0, an existing entry for the user keeps its id and takes the new online and
        // message values; otherwise the value is saved as given.
        val updated = if (value.id > 0) value else loadEntity(value.uid)?.apply {
            this.online = value.online
            this.message = value.message
        } ?: value
        updated.unique = updated.providerUnique()
        box.query(SaveQuery(updated))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserOnlineEntity? {
        return box.query(UidListQuery(uid, uniqueId)).query(uid.toString()).firstOrNull()
    }

    class OnlineNotifier : ObjectboxNotifier<UserOnlineEntity>()
}
