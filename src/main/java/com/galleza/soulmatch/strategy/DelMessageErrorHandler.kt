/*
 * Toasts the failed ApiResult's message, falling back to a fixed text when that message is null or
 * blank.
 */
package com.galleza.soulmatch.strategy

import app.global.ToastUtil
import app.network.intercept.ApiResult

internal object DelMessageErrorHandler : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        val errorMsg = result.message
        ToastUtil.show(if (errorMsg.isNullOrBlank()) "删除消息失败" else errorMsg)
    }
}
