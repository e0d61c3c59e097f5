package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Click listener set in TimelineMediaPickDialog2's initWidget on the album arrow; runs { selectPhotoTab() }.
 */
class ArrowClickListener(private val dialog: TimelineMediaPickDialog2) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore clicks rejected by the click guard
        if (ClickGuard.isFastClick(v)) return
        // GlobalScope ties this job to no lifecycle; the returned job is the only handle, and it
        // goes to attachToView with v.
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.selectPhotoTab()
        }
        job.attachToView(v)
    }

}
