/*
 * Shows a toast for a failed invite result, preferring the response's tips text.
 */
package com.galleza.soulmatch

import app.global.ToastUtil
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean

object InviteFailureHandler : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {

    override fun invoke(it: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        val text = it.data?.tips.let {
            // Null, empty or whitespace-only tips fall back to the fixed message.
            if (it.isNullOrBlank()) {
                "邀请失败"
            } else it
        }
        ToastUtil.show(text)
    }
}
