/*
 * Suspends on the user aggregation request for the user id held in the fragment's view model and
 * returns the wrapped ApiResult.
 */
package com.galleza.soulmatch

import app.http.api.UserApi
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserAggregationBean

suspend fun UserApi.fetchUserAggregation(fragment: UserInfoFragment): ApiResult<ApiUserAggregationBean> {
    return suspendApi { c -> UserApi.UserApiDefaults.getUserAggregationWithDefaults(this, fragment.viewModel.userId, null, c, 2, null) }
}
