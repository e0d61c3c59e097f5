/*
 * Sends the current message when the send button is tapped. Taps that ClickGuard reports as too
 * fast are ignored, and sendMessage runs on the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyGroupChatSendClickListener(
    private val activity: FamilyGroupChatActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.sendMessage()
        }.attachToView(view)
    }
}
