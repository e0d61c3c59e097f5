/*
 * Keeps family member entities in an ObjectBox box opened from the parent repository's store, and
 * serves refresh and single-entity lookup through family filters.
 */
package com.galleza.soulmatch.repository.family

import app.foundation.common.storage.box.ObjectboxBox
import app.model.family.FamilyFilter
import app.model.family.FamilyIdFilter
import app.model.family.FamilyListBase
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity

class FamilyMemberRepository(private val parent: FamilyModelRepository) : FamilyListBase<FamilyMemberEntity>(FamilyMemberNotifier()) {

    /**
     * The box is created lazily on first access from parent.objectbox and is wired to this
     * repository's notifier.
     */
    private val lazyBox = lazy {
        ObjectboxBox(parent.objectbox.boxFor(FamilyMemberEntity::class.java), FamilyMemberEntity::class.java, notifier)
    }

    val box: ObjectboxBox<FamilyMemberEntity>
        get() {
            return lazyBox.value
        }

    override fun refresh(uid: Int, uniqueId: String) {
        // The query's return value is discarded.
        box.query(FamilyFilter(uid, uniqueId, true))
    }

    override fun loadEntity(uid: Int, uniqueId: String): FamilyMemberEntity? {
        // Narrows by FamilyIdFilter, then queries again with the uid as a string, and returns null
        // when nothing matches.
        return box.query(FamilyIdFilter(uid, uniqueId)).query(uid.toString()).firstOrNull()
    }

    class FamilyMemberNotifier : ObjectboxNotifier<FamilyMemberEntity>()
}
