/*
 * Forwards a tap to the complete holder's own click handler, which runs on the main thread in a
 * coroutine attached to the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CompleteClickListener(private val holder: UserInfoView.CompleteVH) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.onClick()
        }
        job.attachToView(view)
    }

}
