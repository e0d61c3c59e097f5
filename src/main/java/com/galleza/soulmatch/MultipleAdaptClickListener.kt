/*
 * Click listener for one item of the multiple-item adapter. After dropping rapid repeat clicks, it
 * runs the adapter's onItemClick with the stored position on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The position is fixed when the listener is built and is not looked up again on click.
 */
class MultipleAdaptClickListener(val adapt: OwnUserPublishFragment.UserTimelineAdapter.MultipleAdapt, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // ignore rapid repeated clicks
        if (ClickGuard.isFastClick(v)) return
        adapt.run {
            GlobalScope.launch(Dispatchers.Main) {
                onItemClick.invoke(position)
            }.attachToView(v)
        }
    }
}
