/*
 * Callback for a family-detail ApiResult: when the result carries data, it converts it with
 * toEntity and saves it to the shared family repository, and otherwise does nothing.
 */
package com.galleza.soulmatch.family.details

import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue

/**
 *@see com.galleza.soulmatch.family.details.FamilyDetailActivity.checkFamilyStatus
 */
object CheckFamilyStatusOnResult : Function1<ApiResult<FamilyDetailModel>, Unit> {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        result.data?.let { FamilyModelRepositoryGlue.repository.save(it.toEntity()) }
    }
}
