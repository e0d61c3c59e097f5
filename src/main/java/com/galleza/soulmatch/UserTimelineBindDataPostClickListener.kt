/*
 * Opens the post content screen with this post's text when its view is tapped, on the main thread,
 * ignoring rapid repeat taps.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.soulmatch.bean.TimelinePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

class UserTimelineBindDataPostClickListener(
    private val holder: FallsHolder,
    private val post: TimelinePostBean,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the coroutine runs.
            val context = holder.adapter.fragment.requireContext()
            val launcher = TimelinePostContentActivity
                .TimelinePostContentLauncher(context, post.content, 0)
            launcher.start()
        }.attachToView(v)
    }

}
