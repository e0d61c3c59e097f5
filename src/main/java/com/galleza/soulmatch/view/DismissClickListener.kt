/*
 * Closes FamilyGroupChatMemberListDialog when the view is tapped: taps ClickGuard flags as fast
 * are ignored, and any other tap calls dismiss from a main-thread coroutine attached to the view.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DismissClickListener(private val dialog: FamilyGroupChatMemberListDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        val task = GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }
        task.attachToView(view)
    }
}
