/*
 * Opens UserInfoActivity for userId when the view is clicked, and skips fast repeat clicks. The
 * start runs in a main-thread coroutine whose Job is attached to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.click.ClickGuard

class TitleBarAvatarClick(
    private val userId: Int,
    private val activity: TimelinePostActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks that arrive too quickly
        if (ClickGuard.isFastClick(view)) return
        launchOpenUserInfo().attachToView(view)
    }

    /**
     * The Builder gets the activity as its context and starts the screen.
     */
    private fun launchOpenUserInfo(): Job = GlobalScope.launch(Dispatchers.Main) {
        UserInfoActivity.Builder(activity, userId).start()
    }
}
