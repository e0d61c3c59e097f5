package com.galleza.soulmatch.repository.family

import app.base.common.floatwindow.query.BoxQuery
import app.model.family.FamilyFilter
import app.model.family.FamilyIdFilter
import app.model.family.FamilyListBase
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity

class FamilyMemberRepository(private val parent: FamilyModelRepository) : FamilyListBase<FamilyMemberEntity>(FamilyMemberNotifier()) {

    /**
     * The box is built on first access to box, through the parent's boxStore; Kotlin's lazy does
     * this only once.
     */
    private val lazyBox = lazy {
        BoxQuery(parent.boxStore.boxFor(FamilyMemberEntity::class.java), FamilyMemberEntity::class.java, notifier)
    }

    val box: BoxQuery<FamilyMemberEntity>
        get() {
            return lazyBox.value
        }

    override fun delete(uid: Int, uniqueId: String) {
        box.execute(FamilyFilter(uid, uniqueId))
    }

    override fun find(uid: Int, uniqueId: String): FamilyMemberEntity? {
        // Returns the first result for this uid, or null when none match.
        return box.execute(FamilyIdFilter(uid, uniqueId)).resultsFor(uid.toString()).firstOrNull()
    }

    class FamilyMemberNotifier : ObjectboxNotifier<FamilyMemberEntity>()
}
