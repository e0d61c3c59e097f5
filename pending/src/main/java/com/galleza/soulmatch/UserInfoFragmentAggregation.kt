package com.galleza.soulmatch

import app.http.api.UserApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserAggregationBean

suspend fun UserApi.fetchUserAggregation(fragment: UserInfoFragment): ApiResult<ApiUserAggregationBean> {
    // userId is read from the fragment's view model at call time.
    return getUserAggregation(fragment.viewModel.userId)
}
