/*
 * Keeps the cavalier entries stored per uid in an ObjectBox-backed box and emits changes through
 * its own notifier. saveCavaliers matches incoming entries to stored ones by targetId. loadEntity
 * and refresh go through the box with uid and uniqueId queries, and onError stamps error state
 * onto every stored entry of a uid.
 */
package com.galleza.soulmatch.repository.user

import app.foundation.common.storage.box.SaveAllQuery
import app.foundation.common.storage.box.ObjectboxBox
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserCavalierEntity

class UserCavalierRepository(val parent: UserModelRepository) : AbstractNotifierQuery<UserCavalierEntity>(CavalierNotifier()) {
    val reducer: ObjectboxBox<UserCavalierEntity> by lazy {
        parent.objectbox?.boxFor(UserCavalierEntity::class.java).let {
            ObjectboxBox(
                it, UserCavalierEntity::class.java, notifier
            )
        }
    }

    override fun listEntries(uid:Int): List<UserCavalierEntity> {
        return reducer.query(UidListQuery(uid)).query()
    }

    override fun onError(uid: Int, errorNo: Int, error: String) {
        super.onError(uid, errorNo, error)
        // All entries of uid receive the error, but only the last is emitted; an empty list emits
        // nothing here, unlike notifyUid.
        listEntries(uid).let { cavaliers ->
            cavaliers.forEach {
                it._state = errorNo
                it._error = error
            }
            if (cavaliers.isNotEmpty()) {
                notifier.emit(cavaliers.last())
            }
        }

    }

    /**
     * Emits a bare entity holding only the uid, so observers of that uid get a change (an empty
     * ranking too).
     */
    override fun notifyUid(uid: Int, uniqueId: String) {
        notifier.emit(UserCavalierEntity().apply { this.uid = uid })
    }

    override fun refresh(uid: Int, uniqueId: String) {
        reducer.query(UidFilterQuery(uid, uniqueId))
    }

    /**
     * Entries matched by targetId take the stored id: an incoming targetId 9 takes id 31 from a
     * stored targetId 9 row with id 31, while unmatched entries keep their own id.
     */
    fun saveCavaliers(uid: Int, cavaliers: List<UserCavalierEntity>) {
        // keep the stored ids so existing rows are updated
        listEntries(uid).forEach { oldItem ->
            cavaliers.find { item -> item.targetId == oldItem.targetId }?.also { item ->
                item.id = oldItem.id
            }
        }
        reducer.query(SaveAllQuery(cavaliers))
    }


    override fun loadEntity(uid: Int, uniqueId: String): UserCavalierEntity? {
        return reducer
                .query(UidListQuery(uid, uniqueId))
                .query(uniqueId)
                .firstOrNull()
    }

    class CavalierNotifier : ObjectboxNotifier<UserCavalierEntity>()
}
