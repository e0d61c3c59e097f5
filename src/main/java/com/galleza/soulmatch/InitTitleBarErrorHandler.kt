/*
 * Shows one fixed toast for any exception, ignoring its details.
 */
package com.galleza.soulmatch

import app.global.ToastUtil

object InitTitleBarErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        ToastUtil.show("举报动态失败")
    }
}
