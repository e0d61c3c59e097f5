/*
 * Saves a fetched family detail into the family repository as an entity. A result whose data is
 * null is ignored, and nothing is saved.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import app.network.intercept.ApiResult

internal object RefreshDataCallback : (ApiResult<FamilyDetailModel>) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        result.data?.let {
            FamilyModelRepositoryGlue.repository.save(it.toEntity())
        }
    }
}
