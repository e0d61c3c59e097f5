/*
 * Accepts a user aggregation result and ignores it, whatever data or error it holds.
 */
package com.galleza.soulmatch

import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserAggregationBean

object UserAggregationEmptyHandler : (ApiResult<ApiUserAggregationBean>) -> Unit {

    override fun invoke(it: ApiResult<ApiUserAggregationBean>) {
    }
}
