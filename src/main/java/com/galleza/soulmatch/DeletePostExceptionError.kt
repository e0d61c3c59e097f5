/*
 * Shows a fixed delete-failure toast for any exception, ignoring its details.
 */
package com.galleza.soulmatch

import app.base.lib.core.ui.toast.showToast

internal object DeletePostExceptionError : @ParameterName(name = "exception") (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        "删除动态失败".showToast()
    }
}
