/*
 * Handles a failed group-info request by showing the server message as a toast, or a fixed
 * fallback text when that message is null or blank. It then reports false to the callback.
 */
package com.galleza.soulmatch

import app.global.ToastUtil
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean

class GroupChatErrorHandler(
    private val callback: (Boolean) -> Unit
) : (ApiResult<ApiChatGroupGroupsInfoBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupGroupsInfoBean>) {
        ToastUtil.show(result.message.let { message -> if (message.isNullOrBlank()) "进入群聊失败" else message })
        callback(false)
    }
}
