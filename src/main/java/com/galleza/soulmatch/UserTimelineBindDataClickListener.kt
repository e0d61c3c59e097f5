/*
 * Passes a tap on a view inside a timeline item on to the item view's own click handling, on the
 * main thread.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

class UserTimelineBindDataClickListener(
    private val holder: FallsHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The fast-click check is made against the tapped view, before the item view is clicked.
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.itemView.performClick()
        }.attachToView(v)
    }

}
