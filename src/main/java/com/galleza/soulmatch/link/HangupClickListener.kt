/*
 * Hang-up handler that, after a fast-click check, cancels the pending auto-hang-up task, stops the
 * call, records the finish and closes the activity, all in a main-thread coroutine tied to the
 * view.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.TextView
import app.cache.attachToView
import i.f.c.link.api.CallingApi
import com.galleza.soulmatch.R
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HangupClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.autoHangupTask)// 立即终止任务
            CallingApi.stopCall(1)
            activity.trackFinish(true)
            activity.finish()
        }.attachToView(v)
    }
}
