/*
 * Wraps the callback-taking FamilyApi.deleteGroup in suspendApi so a coroutine can ask to delete
 * the group of the activity's family, with the family id read at each call.
 */
package com.galleza.soulmatch.family.details

import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupDeleteParams

internal class DissolveFamilyRequest(private val activity: FamilyDetailActivity) {
    suspend operator fun invoke(api: FamilyApi) = suspendApi<ApiResult<*>> { c -> api.deleteGroup(ApiChatGroupDeleteParams(
        FamilyDetailActivity.getFamilyIdOf(activity)), c) }
}
