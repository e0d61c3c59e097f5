/*
 * On a click that ClickGuard lets through, opens the bound post's content screen at index 0.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.bean.TimelinePostBean
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataPostClickListener(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder, private val bean: TimelinePostBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        // The fragment is read before launching. requireContext inside the coroutine throws if the
        // fragment is detached by the time the job runs.
        val fragment = holder.adapter.fragment
        GlobalScope.launch(Dispatchers.Main) {
            val content = bean.content
            // Index 0 always starts the screen at the first item, unlike the position-based
            // handler.
            TimelinePostContentActivity.TimelinePostContentLauncher(
                fragment.requireContext(),
                content, 0
            ).start()
        }.attachToView(v)
    }
}
