/*
 * Suspending extension that turns the callback-based fetchFamilyInfo call into a family-detail
 * ApiResult through suspendApi.
 */
package com.galleza.soulmatch.family.details

import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.bean.FamilyDetailModel

suspend fun FamilyApi.fetchFamilyDetail(
    familyId: Int
) = suspendApi<ApiResult<FamilyDetailModel>> { this.fetchFamilyInfo(familyId, it) }
