package app.base.lib.dialog.helper

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/**
 * Shows the dialog unless the activity it belongs to is finishing or destroyed.
 */
fun Dialog.showDialog() {
    if (isShowing) return
    var context = context
    while (context is ContextWrapper && context !is Activity) context = context.baseContext
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    show()
}

/**
 * Dismisses the dialog if it is showing.
 */
fun Dialog?.dismissDialog() {
    if (this != null && isShowing) dismiss()
}
