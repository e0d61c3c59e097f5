/*
 * Forwards a click on a child view to the holder's item view, so it acts like a click on the whole
 * item; fast clicks are dropped before the coroutine starts.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ItemViewClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.itemView.performClick()
        }.attachToView(view)
    }
}
