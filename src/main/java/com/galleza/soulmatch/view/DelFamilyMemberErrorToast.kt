/*
 * Shows the result's message as a toast, or a fixed kick-failed text when the message is null or
 * blank.
 */
package com.galleza.soulmatch.view

import app.global.ToastUtil
import app.network.intercept.ApiResult

object DelFamilyMemberErrorToast: (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        val msg: String? = result.message
        ToastUtil.show(if (msg.isNullOrBlank()) "踢出失败" else msg)
    }
}
