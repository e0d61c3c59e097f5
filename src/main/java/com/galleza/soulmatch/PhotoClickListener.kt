package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Click listener for the photo tab of TimelineMediaPickDialog2; runs { selectPhotoTab() }.
 */
class PhotoClickListener(private val dialog: TimelineMediaPickDialog2) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ignore clicks rejected by the click guard
        if (ClickGuard.isFastClick(v)) return
        // Dispatchers.Main posts this block, so selectPhotoTab runs on the main thread after
        // onClick returns, not inside it.
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.selectPhotoTab()
        }
        job.attachToView(v)
    }

}
