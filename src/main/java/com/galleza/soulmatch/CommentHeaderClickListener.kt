/*
 * Hides the comment_tips frame and shows comment_divider when the header is clicked, then stores
 * false under showTimelineCommentTips in the default pickle. The work runs in a main-thread
 * coroutine whose job is passed to attachToView with the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import app.click.ClickGuard
import app.cache.attachToView
import com.quavatro.cyvozo.mechanism.config.Pickles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentHeaderClickListener(
    private val holder: TimelinePostActivity.CommentHeaderHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A click that ClickGuard.isFastClick flags is dropped, so nothing changes and nothing is
        // stored.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val tips = holder.rootView.findViewById<FrameLayout>(R.id.comment_tips)
            tips.visibility = View.GONE
            val divider = holder.rootView.findViewById<View>(R.id.comment_divider)
            divider.visibility = View.VISIBLE
            Pickles.getDefaultPickle().put("showTimelineCommentTips", false)
        }.attachToView(view)
    }
}
