/*
 * Toasts the ApiResult's message, or a fixed fallback text when that message is null or blank.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineComment
import app.global.ToastUtil
import app.network.intercept.ApiResult

object PostCommentResultHandler : (ApiResult<TimelineComment>) -> Unit {
    override fun invoke(it: ApiResult<TimelineComment>) {
        if (it.message.isNullOrBlank()) {
            ToastUtil.show("发送评论失败")
        } else {
            ToastUtil.show(it.message)
        }
    }
}
