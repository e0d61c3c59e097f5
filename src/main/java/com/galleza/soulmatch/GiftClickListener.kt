/*
 * Handles the gift button: after ClickGuard filters out rapid clicks, it asks the activity to
 * close its open panels, then refreshes the gift wall 100 ms later.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GiftClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.callClosePanels()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                // This is skipped when giftWall is null.
                activity.giftWall?.refreshWall()
            }
        }.attachToView(v)
    }
}
