/*
 * Stores a user's album photos in an ObjectBox-backed box with PhotoNotifier. replaceAlbum writes
 * a whole album at once, loadEntity picks one photo by uniqueId, and onError emits the failure
 * through the notifier.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveAlbumQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.friends.cache.AbstractNotifierQuery

class UserPhotoRepository(val modelRepository: UserModelRepository) : AbstractNotifierQuery<UserPhotoEntity>(PhotoNotifier()) {

    override fun listEntries(uid: Int): List<UserPhotoEntity> {
        return box.query(UidListQuery(uid)).let { it.query() }
    }

    override fun onError(uid: Int, state: Int, error: String) {
        super.onError(uid, state, error)
        // Every photo of the user gets the state and error in memory only, and just the last one
        // is emitted so observers see the failure once; an empty album emits nothing.
        listEntries(uid).takeIf { it.isNotEmpty() }?.let {
            it.forEach { it._state = state; it._error = error }
            notifier.emit(it.last())
        }
    }

    /**
     * Created once on first use; a null store at that moment stays in the cached wrapper.
     */
    val box by lazy { ObjectboxBox(modelRepository.objectbox?.boxFor(UserPhotoEntity::class.java), UserPhotoEntity::class.java, notifier) }

    override fun refresh(uid: Int, uniqueId: String) {
        box.query(UidFilterQuery(uid, uniqueId))
    }

    // Drops every stored photo of the user before saving the new album
    fun replaceAlbum(uid: Int, album: List<UserPhotoEntity>) {
        box.query(UidFilterQuery(uid))
        box.query(SaveAlbumQuery(album))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserPhotoEntity? {
        return box.query(UidListQuery(uid, uniqueId)).query(uniqueId).firstOrNull()
    }

    class PhotoNotifier : ObjectboxNotifier<UserPhotoEntity>()
}
