/*
 * Redirects a long click to holder.rootView through performLongClick in a main-thread coroutine,
 * with no fast-click check.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemLongClickForwarder(
    private val holder: TimelinePostActivity.CommentItemHolder,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            holder.rootView.performLongClick()
        }.attachToView(view)
        // Reports the long click as consumed right away, before the launched coroutine runs.
        return true
    }
}
