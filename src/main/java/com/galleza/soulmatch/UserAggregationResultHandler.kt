/*
 * Applies a user aggregation result to the user info fragment by storing the family in its view
 * model and, when watching another user, forwarding shared data to blockReport.
 */
package com.galleza.soulmatch

import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserAggregationBean

class UserAggregationResultHandler(private val fragment: UserInfoFragment) : (ApiResult<ApiUserAggregationBean>) -> Unit {

    override fun invoke(it: ApiResult<ApiUserAggregationBean>) {
        // Results that arrive after the fragment's view is gone are dropped.
        if (fragment.view == null) {
            return
        }
        // Null data leaves all state unchanged.
        it.data?.let {
            fragment.viewModel.family.value = it.family
            if (fragment.viewModel.isWatchOther) {
                it.share?.let { fragment.blockReport?.onUserShared(it) }
            }
        }
    }
}
