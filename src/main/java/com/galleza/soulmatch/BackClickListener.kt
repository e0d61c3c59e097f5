/*
 * Handles a click by going back: each click that passes ClickGuard's fast-click check starts a
 * main-thread coroutine that calls the activity's onBackPressed, with the job attached to the
 * clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackClickListener(private val activity: SayHelloRecorderActivity): View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.onBackPressed()
        }.attachToView(v)
    }
}
