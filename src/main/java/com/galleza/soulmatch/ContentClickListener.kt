/*
 * Opens the post content screen with the bean's content when a timeline post's content view is
 * clicked, after dropping clicks that ClickGuard flags as fast.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.bean.TimelinePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ContentClickListener(
        private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
        private val bean: TimelinePostBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The context is read when the coroutine runs, so requireContext throws if the
            // fragment was detached by then.
            TimelinePostContentActivity.TimelinePostContentLauncher(holder.adapter.fragment.requireContext(), bean.content, 0).start()
        }.attachToView(view)
    }
}
