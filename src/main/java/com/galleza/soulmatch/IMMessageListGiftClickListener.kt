package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class IMMessageListGiftClickListener internal constructor(
    private val activity: IMMessageListActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps that ClickGuard reports as fast are dropped before the gift wall opens on the main
        // thread.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.showGiftWall()
        }.attachToView(view)
    }
}
