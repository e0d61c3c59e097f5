/*
 * Makes a click on this view trigger the like icon's own click listener through performClick. Fast
 * repeat clicks are dropped, and the forwarded click runs in a main-thread coroutine whose Job is
 * attached to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.click.ClickGuard

class BindPostLikeIconClick(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks that arrive too quickly
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            (activity.findCachedViewById(R.id.like_icon) as ImageView).performClick()
        }.attachToView(view)
    }
}
