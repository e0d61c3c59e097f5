/*
 * Caches per-user image entries in an ObjectBox-backed box and sends each query through the shared
 * ImageCacheNotifier. Entries of one user are told apart by their path, which save uses to find an
 * existing entry and loadEntity takes as the uniqueId.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.UserImageCacheEntity
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.friends.cache.AbstractNotifierQuery

class UserImageCacheRepository(val modelRepository: UserModelRepository) :
    AbstractNotifierQuery<UserImageCacheEntity>(ImageCacheNotifier()) {

    /**
     * Built on first use from whatever objectbox the model repository holds at that moment; a null
     * store gives a wrapper with no inner box, and lazy keeps that result.
     */
    val box by lazy {
        ObjectboxBox(modelRepository.objectbox?.boxFor(UserImageCacheEntity::class.java), UserImageCacheEntity::class.java, notifier)
    }

    override fun refresh(uid: Int, uniqueId: String) {
        box.query(UidFilterQuery(uid, uniqueId))
    }

    override fun save(value: UserImageCacheEntity) {
        // Reuse the id of an already stored entry for the same path
        loadEntity(value.uid, value.path)?.let { value.id = it.id }
        box.query(SaveQuery(value))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserImageCacheEntity? {
        return box.query(UidListQuery(uid, uniqueId)).query(uniqueId).firstOrNull()
    }
    /**
     * Removes every cached image of uid.
     */
    fun clearUserImages(uid: Int) {
        // If the inner box is null, the removal is skipped and nothing is deleted.
        box.box?.remove(box.query(UidListQuery(uid)).query(""))
    }

    class ImageCacheNotifier : ObjectboxNotifier<UserImageCacheEntity>()
}
