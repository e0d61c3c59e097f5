/*
 * Passes a click on to holder.rootView through performClick, run in a main-thread coroutine that
 * is tied to the clicked view by attachToView.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemClickListener(
    private val holder: TimelinePostActivity.CommentItemHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks flagged by ClickGuard.isFastClick never reach the root view.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.rootView.performClick()
        }.attachToView(view)
    }
}
