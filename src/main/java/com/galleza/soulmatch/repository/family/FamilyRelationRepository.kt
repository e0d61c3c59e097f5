/*
 * Stores family relation rows in the same ObjectBox store as the owning family repository, through
 * a lazily built box wrapper. Lookups filter by family id and unique id, and the box is created
 * only on first query, which also opens the parent's store if it is not yet open.
 */
package com.galleza.soulmatch.repository.family

import app.foundation.common.storage.box.ObjectboxBox
import app.model.family.FamilyFilter
import app.model.family.FamilyIdFilter
import app.model.family.FamilyListBase
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity

class FamilyRelationRepository(
    val parent: FamilyModelRepository
) : FamilyListBase<FamilyRelationEntity>(FamilyRelationNotifier()) {
    val reducer by lazy {
        // build base reducer instance
        parent.objectbox.boxFor<FamilyRelationEntity>(FamilyRelationEntity::class.java)
            .let {
                ObjectboxBox(it, FamilyRelationEntity::class.java, notifier)
            }
    }

    override fun refresh(fid: Int, uniqueId: String) {
        reducer.query(FamilyFilter(fid, uniqueId, true))
    }

    /**
     * Unlike the family lookup, the result is narrowed by uniqueId rather than by the fid. Null is
     * returned when nothing matches.
     */
    override fun loadEntity(fid: Int, uniqueId: String): FamilyRelationEntity? {
        return reducer.query(FamilyIdFilter(fid, uniqueId))
            .query(uniqueId)
            .firstOrNull()
    }

    /** Every stored relation of the family fid. */
    fun query(fid: Int): List<FamilyRelationEntity> = reducer.query(FamilyIdFilter<FamilyRelationEntity>(fid, "")).query()

    /**
     * Passed to the base class, which hands it to the box wrapper so relation changes are reported
     * separately from family changes.
     */
    class FamilyRelationNotifier : ObjectboxNotifier<FamilyRelationEntity>()
}
