/*
 * Looks up one member's relation: reads all relations stored for the glue's family and wraps the
 * first whose uid matches, with state 0 and no error, or returns null.
 */
package com.galleza.soulmatch.repository.family.glue

import com.galleza.soulmatch.repository.family.FamilyRelationWrapper

/**
 * @Description 家族成员
 */
class ObserveRelationAction(private val glue: FamilyModelRepositoryGlue,
                            private val uid: Int) : () -> FamilyRelationWrapper? {
    override fun invoke(): FamilyRelationWrapper? {
        val relationList = FamilyModelRepositoryGlue.repository.relationRepository.query(glue.fid)
        return relationList.firstOrNull { it.uid == uid }?.let { FamilyRelationWrapper(0, null, it) }
    }
}
