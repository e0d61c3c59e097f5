/*
 * Keeps one level record per user, holding rich and charm progress, in an ObjectBox-backed box
 * tied to LevelNotifier. save folds an unsaved value into the user's stored record, loadEntity
 * looks a record up by the user's id, and onError pushes a failure state to observers through the
 * notifier.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.friends.cache.AbstractNotifierQuery

class UserLevelRepository(val modelRepository: UserModelRepository) :
    AbstractNotifierQuery<UserLevelEntity>(LevelNotifier()) {

    override fun listEntries(uid: Int): List<UserLevelEntity> {
        return box.query(UidListQuery(uid)).query()
    }

    override fun onError(uid: Int, state: Int, error: String) {
        super.onError(uid, state, error)
        // The state and error are set on every stored entry of the user in memory only, nothing is
        // saved here, and only the last entry is emitted; with no entries nothing is emitted.
        listEntries(uid).takeIf { it.isNotEmpty() }?.onEach {
            it._state = state
            it._error = error
        }?.let {
            notifier.emit(it.last())
        }
    }

    val box by lazy {
        ObjectboxBox(
            modelRepository.objectbox?.boxFor(UserLevelEntity::class.java),
            UserLevelEntity::class.java,
            notifier
        )
    }

    override fun refresh(uid: Int, uniqueId: String) {
        box.query(UidFilterQuery(uid, uniqueId))
    }

    /**
     * Keeps one level entry per user: a value without an id copies all rich and charm fields onto
     * the entry from findByUid, keeping that entry's id. The lookup and the put are one step, so
     * two saves of one user on IO threads never both put a new entry.
     */
    @Synchronized
    override fun save(value: UserLevelEntity) {
        // Example: a value for uid 7 with id 0 and a stored record with id 12 gives record 12
        // carrying the value's rich and charm fields; with no stored record the value itself is
        // saved.
        val updated = if (value.id > 0) value else loadEntity(value.uid)?.apply {
            this.richCurrentValue = value.richCurrentValue
            this.richLevel = value.richLevel
            this.richNextDiff = value.richNextDiff
            this.richCurrentLevelMax = value.richCurrentLevelMax
            this.richTotal = value.richTotal
            this.richLevelTitle = value.richLevelTitle
            this.richImage = value.richImage
            this.richShowSate = value.richShowSate

            this.charmCurrentValue = value.charmCurrentValue
            this.charmLevel = value.charmLevel
            this.charmNextDiff = value.charmNextDiff
            this.charmCurrentLevelMax = value.charmCurrentLevelMax
            this.charmTotal = value.charmTotal
            this.charmLevelTitle = value.charmLevelTitle
            this.charmImage = value.charmImage
            this.charmShowState = value.charmShowState
        } ?: value
        box.query(SaveQuery(updated))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserLevelEntity? {
        // The final lookup key is the uid as text, so the uniqueId reaches only the UidListQuery.
        return box.query(UidListQuery(uid, uniqueId)).query(uid.toString()).firstOrNull()
    }

    class LevelNotifier : ObjectboxNotifier<UserLevelEntity>()
}
