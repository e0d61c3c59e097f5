/*
 * Forwards a click to the holder's item view, skipping clicks that ClickGuard reports as too fast.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataClickListener(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // performClick runs the item view's own click listener, so both views share one
            // behaviour.
            holder.itemView.performClick()
        }.attachToView(v)
    }
}
