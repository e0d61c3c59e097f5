/*
 * Keeps the cards stored per uid in an ObjectBox-backed box and emits changes through its own
 * notifier. saveCards matches incoming cards to stored ones by cardId so they overwrite the
 * existing rows. deleteCard removes rows directly from the store, and onError stamps error state
 * onto every stored card of a uid.
 */
package com.galleza.soulmatch.repository.user

import app.foundation.common.storage.box.SaveAllQuery
import app.foundation.common.storage.box.ObjectboxBox
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserCardEntity

class UserCardRepository(val parent: UserModelRepository) : AbstractNotifierQuery<UserCardEntity>(CardNotifier()) {
    /**
     * Built on first use, so parent.objectbox is read then rather than when the repository is
     * created.
     */
    val reducer: ObjectboxBox<UserCardEntity> by lazy {
        parent.objectbox?.boxFor(UserCardEntity::class.java).let {
            ObjectboxBox(
                it, UserCardEntity::class.java, notifier
            )
        }
    }

    override fun listEntries(uid:Int): List<UserCardEntity> {
        return reducer.query(UidListQuery(uid)).query()
    }

    override fun onError(uid: Int, errorNo: Int, error: String) {
        super.onError(uid, errorNo, error)
        // Every card of uid gets the error, but only the last one is emitted, and only when the
        // list is not empty.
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

    override fun refresh(uid: Int, uniqueId: String) {
        reducer.query(UidFilterQuery(uid, uniqueId))
    }

    /**
     * Example: a stored card with cardId 5 and id 40 gives the incoming cardId 5 the id 40;
     * incoming cards with no stored match keep their own id.
     */
    fun saveCards(uid: Int, cards: List<UserCardEntity>) {
        // keep the stored ids so existing rows are updated
        listEntries(uid).forEach { oldItem ->
            cards.find { item -> item.cardId == oldItem.cardId }?.also { item ->
                item.id = oldItem.id
            }
        }
        reducer.query(SaveAllQuery(cards))
    }


    override fun loadEntity(uid: Int, uniqueId: String): UserCardEntity? {
        return reducer
                .query(UidListQuery(uid, uniqueId))
                .query(uniqueId)
                .firstOrNull()
    }

    /**
     * Removes the stored card cardId of uid (a card deleted on the server).
     */
    fun deleteCard(uid: Int, cardId: Int) {
        // Works on the raw box instead of the reducer and emits each removed card itself; when no
        // store is open, nothing happens.
        val box = parent.objectbox?.boxFor(UserCardEntity::class.java) ?: return
        listEntries(uid).filter { it.cardId == cardId }.forEach {
            box.remove(it)
            notifier.emit(it)
        }
    }

    class CardNotifier : ObjectboxNotifier<UserCardEntity>()
}
