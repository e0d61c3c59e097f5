package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The switch to videos runs only when no preview is showing; taps during preview do nothing.
 */
internal fun TimelineMediaPickDialog.onVideoClick(view: View) {
    // ignore repeated clicks
    if (ClickGuard.isFastClick(view)) {
        return
    }
    GlobalScope.launch(Dispatchers.Main) {
        if (!previewShowing) {
            switchToVideoMode()
        }
    }.attachToView(view)
}
