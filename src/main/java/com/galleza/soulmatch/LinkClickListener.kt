/*
 * Handles link taps for the message list activity: it drops rapid repeat taps, then checks
 * intimacy on the main thread and either shows a tip or runs the link action.
 */
package com.galleza.soulmatch

import android.view.View
import app.log.Logger2
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 说明：链接点击
 */
internal class LinkClickListener internal constructor(
    private val activity: IMMessageListActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onLinkClick(): $view"))
            val intimacyThreshold = activity.intimacyThreshold
            val intimacy = activity.intimacy
            // Intimacy equal to the threshold passes; e.g. threshold 10 with intimacy 9 shows the
            // tip and stops.
            if (intimacy < intimacyThreshold) {
                activity.showIntimacyTip()
                return@launch
            }
            activity.dismissInputPanel()
            activity.handleLinkAction(1)
        }.attachToView(view)
    }
}
