/*
 * Reloads the whole FamilyGroupChatMemberListDialog when the view is tapped: taps that ClickGuard
 * flags as fast are ignored, and any other tap launches reloadAll in a main-thread coroutine whose
 * job is attached to the view.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActionClickListener(private val dialog: FamilyGroupChatMemberListDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        val task = GlobalScope.launch(Dispatchers.Main) {
            dialog.reloadAll()
        }
        task.attachToView(view)
    }
}
