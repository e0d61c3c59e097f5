/*
 * Redirects a click on a child view to holder.rootView by calling performClick in a main-thread
 * coroutine, so the root's own click handling runs.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemClickForwarder(
    private val holder: TimelinePostActivity.CommentItemHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks flagged by ClickGuard.isFastClick are not forwarded.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.rootView.performClick()
        }.attachToView(view)
    }
}
