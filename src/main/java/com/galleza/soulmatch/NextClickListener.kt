package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Click listener set in TimelineMediaPickDialog2's initWidget on the next button; runs { notifySelection() }.
 */
class NextClickListener(private val dialog: TimelineMediaPickDialog2) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore clicks rejected by the click guard
        if (ClickGuard.isFastClick(v)) return
        // Each click the guard lets through starts a new job; notifySelection runs afterwards on
        // the main thread, once onClick has returned.
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.notifySelection()
        }
        job.attachToView(v)
    }

}
