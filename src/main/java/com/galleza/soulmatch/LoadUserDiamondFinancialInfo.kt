/*
 * Suspends on UserRelationApi.getFinancialInfo through suspendApi, fetching financial info for the
 * fragment's view-model userId.
 */
package com.galleza.soulmatch

import app.http.api.UserRelationApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiLinkFinancialBean

suspend fun UserRelationApi.loadUserDiamondFinancialInfo(fragment: UserInfoFragment) = suspendApi<ApiResult<ApiLinkFinancialBean>> { c -> getFinancialInfo(fragment.viewModel.userId, c) }
