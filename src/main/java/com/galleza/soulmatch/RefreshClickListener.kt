/*
 * Starts the layout's refresh when a view is tapped, ignoring taps that ClickGuard flags as too
 * fast. autoRefresh runs on the main thread in a job tied to the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.cache.attachToView

class RefreshClickListener(private val layout: SmartRefreshLayout) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            layout.autoRefresh()
        }.attachToView(v)
    }

}
