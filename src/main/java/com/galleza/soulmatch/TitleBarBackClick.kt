/*
 * Runs the activity's back-press handling when the view is clicked, and skips fast repeat clicks.
 * onBackPressed is called inside a main-thread coroutine whose Job is attached to the clicked
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.click.ClickGuard

class TitleBarBackClick(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks that arrive too quickly
        if (ClickGuard.isFastClick(view)) return
        launchBack().attachToView(view)
    }

    private fun launchBack(): Job = GlobalScope.launch(Dispatchers.Main) {
        activity.onBackPressed()
    }
}
