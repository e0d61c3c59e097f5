/*
 * Shows a toast for a failed sign-in, using the server message or, when that is null or blank,
 * fixed fallback text.
 */
package com.galleza.soulmatch.family.details

import app.global.ToastUtil
import app.network.intercept.ApiResult

internal object SignInFailureCallback : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        ToastUtil.show(result.message.let {
            if (it.isNullOrBlank()) {
                "签到失败，请稍后重试"
            } else {
                it
            }
        })
    }
}
