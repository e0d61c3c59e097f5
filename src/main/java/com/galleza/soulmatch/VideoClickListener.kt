package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Click listener set in TimelineMediaPickDialog2's initWidget on the video tab; runs { selectVideoTab() }.
 */
class VideoClickListener(private val dialog: TimelineMediaPickDialog2) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore clicks rejected by the click guard
        if (ClickGuard.isFastClick(v)) return
        // selectVideoTab runs on a later main-thread pass, so each accepted click queues its own
        // job instead of switching tabs synchronously.
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.selectVideoTab()
        }
        job.attachToView(v)
    }

}
