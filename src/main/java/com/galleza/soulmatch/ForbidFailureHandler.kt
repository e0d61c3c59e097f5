/*
 * Toasts the failed result's message, or a fixed forbid-failure text when that message is null or
 * blank.
 */
package com.galleza.soulmatch

import app.global.ToastUtil
import app.network.intercept.ApiResult

object ForbidFailureHandler : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        val msg = result.message
        ToastUtil.show(if (msg.isNullOrBlank()) "禁言失败" else msg)
    }
}
