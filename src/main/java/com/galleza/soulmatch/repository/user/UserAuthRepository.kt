/*
 * Stores a user's auth entity through an ObjectBox-backed box and pushes changes through its own
 * notifier. Saves reuse the row already stored for the uid, lookups filter by uid, and errors are
 * stamped onto the stored entity and emitted.
 */
package com.galleza.soulmatch.repository.user

import app.foundation.common.storage.box.SaveQuery
import app.foundation.common.storage.box.ObjectboxBox
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserAuthEntity

class UserAuthRepository(val parent: UserModelRepository) : AbstractNotifierQuery<UserAuthEntity>(AuthNotifier()) {
    val reducer: ObjectboxBox<UserAuthEntity> by lazy {
        parent.objectbox?.boxFor(UserAuthEntity::class.java).let {
            ObjectboxBox(
                it, UserAuthEntity::class.java, notifier
            )
        }
    }

    /**
     * Only an entity already stored for uid is stamped and emitted; this method changes it in
     * memory and does not save it.
     */
    override fun onError(uid: Int, errorNo: Int, error: String) {
        super.onError(uid, errorNo, error)
        loadEntity(uid)?.let {
            it.apply {
                _state = errorNo
                _error = error
            }
            notifier.emit(it)
        }

    }

    override fun refresh(uid: Int, uniqueId: String) {
        reducer.query(UidFilterQuery(uid, uniqueId))
    }

    override fun save(value: UserAuthEntity) {
        var target = value
        // Example: a value with id 0, uid 7 and isVerify true, plus a stored row with id 12, saves
        // the stored row under id 12 with isVerify true; every other field of value is dropped.
        if (value.id <= 0) {
            // reuse the stored entity so its id is kept
            loadEntity(value.uid)?.let {
                it.isVerify = value.isVerify
                target = it
            }
        }
        // unique is recomputed from providerUnique just before each save.
        reducer.query(SaveQuery(target.also { it.unique = it.providerUnique() }))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserAuthEntity? {
        return reducer.query(UidListQuery(uid, uniqueId)).query(uid.toString())
                .firstOrNull()
    }

    class AuthNotifier : ObjectboxNotifier<UserAuthEntity>()
}
