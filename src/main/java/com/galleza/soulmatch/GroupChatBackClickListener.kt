/*
 * Closes the group chat activity when the back view is clicked, dropping clicks that
 * ClickGuard.isFastClick flags. The call to finish runs in a main-thread coroutine that is
 * attached to the clicked view through attachToView.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GroupChatBackClickListener(
    private val activity: GroupChatActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }.attachToView(view)
    }
}
