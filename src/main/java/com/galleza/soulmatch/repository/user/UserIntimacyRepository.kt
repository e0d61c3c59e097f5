/*
 * Stores intimacy entries, one per user and target, in an ObjectBox-backed box whose changes go
 * through IntimacyNotifier. save merges an unsaved value into the stored entry with the same
 * targetId, found through listEntries, then recomputes the unique key and saves the result.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.friends.cache.AbstractNotifierQuery

class UserIntimacyRepository(val socialRepository: UserSocialRepository) :
    AbstractNotifierQuery<UserIntimacyEntity>(IntimacyNotifier()) {

    override fun listEntries(uid: Int): List<UserIntimacyEntity> {
        return box.query(UidListQuery(uid)).query()
    }

    val box by lazy {
        ObjectboxBox(
            socialRepository.objectbox?.boxFor(UserIntimacyEntity::class.java),
            UserIntimacyEntity::class.java,
            notifier
        )
    }

    override fun refresh(uid: Int, uniqueId: String) {
        box.query(UidFilterQuery(uid, uniqueId))
    }

    override fun save(value: UserIntimacyEntity) {
        // Unsaved values update the stored entry with the same target, if there is one
        val updated = value.takeIf { it.id > 0 }
            ?: listEntries(value.uid).find { it.targetId == value.targetId }?.apply {
                targetId = value.targetId
                intimacy = value.intimacy
                this.value = value.value
            }
            ?: value
        // Recomputed after the merge so the key matches the entity that is actually saved.
        updated.unique = updated.providerUnique()
        box.query(SaveQuery(updated))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserIntimacyEntity? {
        return box.query(UidListQuery(uid, uniqueId)).query(uniqueId).firstOrNull()
    }
    class IntimacyNotifier : ObjectboxNotifier<UserIntimacyEntity>()
}
