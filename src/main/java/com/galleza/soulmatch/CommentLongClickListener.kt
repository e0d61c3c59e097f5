/*
 * Relays a long press on the attached view to the comment row's root view, letting the row's own
 * long-click handling act on it.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentLongClickListener(private val holder: TimelinePostActivity.CommentItemHolder)
    : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // The job is bound to the view's lifetime
        GlobalScope.launch(Dispatchers.Main) {
            holder.rootView.performLongClick()
        }.attachToView(view)
        // True marks the long press as consumed, even before the launched relay has run.
        return true
    }
}
