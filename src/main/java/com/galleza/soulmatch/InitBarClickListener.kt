/*
 * Finishes the host activity on a tap, ignoring taps that ClickGuard reports as too fast, and
 * calls finish on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitBarClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }.attachToView(v)
    }
}
