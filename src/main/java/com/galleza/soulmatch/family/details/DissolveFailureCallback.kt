/*
 * Reports a failed family dissolve request to the user as a toast.
 */
package com.galleza.soulmatch.family.details

import app.global.ToastUtil

internal object DissolveFailureCallback : (app.network.intercept.ApiResult<*>) -> Unit {
    override fun invoke(result: app.network.intercept.ApiResult<*>) {
        ToastUtil.show(result.message.let {
            // A null, empty or whitespace-only server message falls back to fixed text.
            if (it.isNullOrBlank()) {
                "解散家族失败"
            } else {
                it
            }
        })
    }
}
