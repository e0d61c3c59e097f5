/*
 * Shows the receiving string as a toast through ToastUtil.
 */
package app.base.lib.core.ui.toast

import app.global.ToastUtil

fun String.showToast() {
    ToastUtil.show(this)
}
