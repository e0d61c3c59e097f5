/*
 * Opens the video of a timeline item through the activity when the attached view is tapped,
 * skipping taps the click guard rejects.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoOpenClickListener(private val holder: TimelinePostActivity.VideoItemHolder)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks
        if (!ClickGuard.isFastClick(view)) {
            GlobalScope.launch(Dispatchers.Main) {
                // The data is read when the coroutine runs, and if the holder has none at that
                // point nothing is opened.
                holder.videoData?.let {
                    TimelinePostActivity.bridgeOpenVideo(holder.activity, it)
                }
            }.attachToView(view)
        }
    }
}
