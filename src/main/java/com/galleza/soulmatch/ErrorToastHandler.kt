/*
 * Shows a toast with the result's message, or a fixed fallback text when the message is null,
 * empty or only whitespace.
 */
package com.galleza.soulmatch

import app.global.ToastUtil
import app.network.intercept.ApiResult

object ErrorToastHandler : ((ApiResult<*>) -> Unit) {
    override fun invoke(result: ApiResult<*>) {
        val msg = result.message.let {
            if (it.isNullOrBlank()) {
                "网络错误"
            } else {
                it
            }
        }
        ToastUtil.show(msg)
    }
}
