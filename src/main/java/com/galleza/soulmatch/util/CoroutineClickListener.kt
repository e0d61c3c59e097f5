/*
 * Turns a click callback into a listener that drops clicks ClickGuard.isFastClick flags and runs
 * the rest in a coroutine on the main dispatcher.
 */
package com.galleza.soulmatch.util

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CoroutineClickListener(val clickAction: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // GlobalScope ties the job to no lifecycle, so the job is passed to attachToView below.
        val job = GlobalScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            clickAction(view)
        }
        job.attachToView(view)
    }
}
