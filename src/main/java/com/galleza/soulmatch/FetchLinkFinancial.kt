package com.galleza.soulmatch

import app.http.api.UserRelationApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiLinkFinancialBean

/*
 * Suspends to request financial link options.
 *
 * Parameters
 * @receiver UserRelationApi
 * API client for financial operations.
 *
 * @param activity
 * Hosting IMMessageListActivity for target uid.
 *
 * @return ApiResult<ApiLinkFinancialBean>
 * Result containing financial link options.
 */
internal suspend fun UserRelationApi.fetchLinkFinancial(activity: IMMessageListActivity) =
    suspendApi<ApiResult<ApiLinkFinancialBean>> { getFinancialInfo(activity.otherUid, it) }
