package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.log.Logger2
import app.cache.attachToView

/**
 * Handles the title bar's back button: logs the click and closes the chat.
 */
class InitBarBackClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps the guard reports as too fast return here, before anything is logged or the
        // activity is finished.
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onBackClick(): $v"))
            // The click is logged before the activity finishes.
            activity.finish()
        }.attachToView(v)
    }
}
