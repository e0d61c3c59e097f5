/*
 * Shows the same fixed delete-failure toast for any ApiResult passed in, never reading its
 * contents.
 */
package com.galleza.soulmatch

import app.base.lib.core.ui.toast.showToast
import app.network.intercept.ApiResult

internal object DeletePostResultError : @ParameterName(name = "result") (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        "删除动态失败".showToast()
    }
}
