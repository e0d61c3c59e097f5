package com.galleza.soulmatch.repository.family

import app.base.data.objectbox.reducer.ObjectboxReducer
import app.model.family.FamilyFilter
import app.model.family.FamilyIdFilter
import app.model.family.FamilyListBase
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity

/**
 * Uses the parent's store, so first use opens that store and fails if it cannot open.
 */
class FamilyRelationRepository(
    val parent: FamilyModelRepository
) : FamilyListBase<FamilyRelationEntity>(FamilyRelationNotifier()) {
    val reducer by lazy {
        // build base reducer instance
        parent.objectbox.boxFor<FamilyRelationEntity>(FamilyRelationEntity::class.java)
            .let {
                ObjectboxReducer(it, FamilyRelationEntity::class.java, notifier)
            }
    }

    override fun delete(fid: Int, uniqueId: String) {
        reducer.dispatch(FamilyFilter(fid, uniqueId))
    }

    /**
     * Results are keyed by uniqueId here, not by fid as in the family repository.
     */
    override fun find(fid: Int, uniqueId: String): FamilyRelationEntity? {
        return reducer.dispatch(FamilyIdFilter(fid, uniqueId))
            .getByKey(uniqueId)
            .firstOrNull()
    }

    class FamilyRelationNotifier : ObjectboxNotifier<FamilyRelationEntity>()
}
