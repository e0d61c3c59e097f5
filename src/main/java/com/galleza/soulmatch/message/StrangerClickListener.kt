/*
 * Opens StrangerListActivity from the row's context on a main-thread coroutine attached to the
 * clicked view. Taps that ClickGuard flags as too fast are ignored.
 */
package com.galleza.soulmatch.message

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.StrangerListActivity
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class StrangerClickListener(private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            StrangerListActivity.start(itemView.context)
        }.attachToView(v)
    }
}
