/*
 * Takes an intimacy API result as a plain function value and discards it without acting.
 */
package com.galleza.soulmatch

import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserIntimacyBeanNew

internal object IntimacyResultCallbackB : (ApiResult<ApiUserIntimacyBeanNew>) -> Unit {
    override fun invoke(result: ApiResult<ApiUserIntimacyBeanNew>) {

    }
}
