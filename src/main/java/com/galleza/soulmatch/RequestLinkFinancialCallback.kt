package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiLinkFinancialBean
import app.network.intercept.ApiResult

/*
 * RequestLinkFinancialCallback
 * Response handler once financial link options are fetched.
 *
 * Side effects
 * Shows the link dialog when the list is not empty.
 *
 * Inputs / outputs
 * - Function1 params: The API result containing the list.
 */
internal class RequestLinkFinancialCallback(
    private val activity: IMMessageListActivity
) : Function1<ApiResult<ApiLinkFinancialBean>, Unit> {
    override fun invoke(it: ApiResult<ApiLinkFinancialBean>) {
        // When data is null or items is empty, no dialog is shown and nothing else happens.
        val list = it.data?.items
        if (!list.isNullOrEmpty()) {
            activity.showLinkDialog(list)
        }
    }
}
