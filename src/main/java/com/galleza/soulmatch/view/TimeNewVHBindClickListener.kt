/*
 * Click listener that drops rapid repeat clicks through ClickGuard, then runs
 * timeNewVHBindClickBody in a main-thread coroutine tied to the clicked view by attachToView.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TimeNewVHBindClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            timeNewVHBindClickBody(view)
        }.attachToView(view)
    }
}
