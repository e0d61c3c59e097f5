/*
 * Opens the message list with the author of the post this activity shows, on the main thread,
 * ignoring rapid repeat taps.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.cache.attachToView

class TimelinePostGreetClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The uid comes from the activity's bean at tap time, not when the listener is built.
            val messageListActivity = IMMessageListActivity.MessageListLauncher(v.context, activity.bridgeGetBean().uid)
            messageListActivity.start()
        } attachToView v
    }
}
