/*
 * Keeps relations between the current user and other users in an ObjectBox-backed box with
 * RelationNotifier, reaching the store and current uid through the social repository. Entries are
 * listed under the owning uid and matched by targetId, which save uses to merge an unsaved value
 * into a stored entry and onError uses to find which entry to flag.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserRelationEntity
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.friends.cache.AbstractNotifierQuery
import io.objectbox.BoxStore

class UserRelationRepository(private val socialRepository: UserSocialRepository) :
    AbstractNotifierQuery<UserRelationEntity>(RelationNotifier()) {

    /**
     * boxStore is read only once, on first use; a store set later does not reach this cached box.
     */
    val box by lazy {
        ObjectboxBox(boxStore?.boxFor(UserRelationEntity::class.java), UserRelationEntity::class.java, notifier)
    }

    val currentUserId: Int
        get() = socialRepository.currentUid

    val boxStore: BoxStore?
        get() = socialRepository.objectbox

    override fun listEntries(uid: Int): List<UserRelationEntity> {
        return box.query(UidListQuery(uid)).query()
    }

    override fun onError(uid: Int, state: Int, error: String) {
        super.onError(uid, state, error)
        // Relations are stored under the current user, keyed by target id
        listEntries(socialRepository.currentUid).find { it.targetId == uid }
            ?.apply {
                this._state = state
                this._error = error
            }?.let {
                notifier.emit(it)
            }
    }

    override fun refresh(uid: Int, uniqueId: String) {
        box.query(UidFilterQuery(uid, uniqueId))
    }

    override fun save(value: UserRelationEntity) {
        val updated =
            if (value.id > 0) value else listEntries(value.uid).find { it.targetId == value.targetId }?.apply {
                this.targetId = value.targetId
                this.relation = value.relation
                this.greet = value.greet
            } ?: value
        updated.apply {
            // Blank relations are stored as the literal "null"
            if (relation.isBlank()) {
                relation = "null"
            }
            unique = providerUnique()
        }
        box.query(SaveQuery(updated))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserRelationEntity? {
        return box.query(UidListQuery(uid, uniqueId)).query(uniqueId).firstOrNull()
    }
    class RelationNotifier : ObjectboxNotifier<UserRelationEntity>()
}
