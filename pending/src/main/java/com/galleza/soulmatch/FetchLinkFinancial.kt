package com.galleza.soulmatch

import app.http.api.UserRelationApi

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
private suspend fun UserRelationApi.fetchLinkFinancial(activity: IMMessageListActivity) =
    getFinancialInfo(activity.otherUid)
