/*
 * Shows the failed ApiResult's message as a toast, or a fixed fallback text when that message is
 * null or blank.
 */
package com.galleza.soulmatch.strategy

import app.global.ToastUtil
import app.network.intercept.ApiResult

internal object CleanMessagesErrorHandler : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        val errorMsg = result.message
        ToastUtil.show(if (errorMsg.isNullOrBlank()) "清空聊天记录失败" else errorMsg)
    }
}
