/*
 * Forwards a tap on a timeline item to the adapt's onItemClick on the main thread, with the
 * position fixed at construction. Taps that ClickGuard flags as too fast are ignored, and the job
 * is tied to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.cache.attachToView

class ItemClickListener(
    private val adapt: TimelineFragment.TimelineAdapter.MultipleAdapt,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            adapt.onItemClick.invoke(position)
        }.attachToView(v)
    }

}
