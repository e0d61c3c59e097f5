/*
 * Starts a reply to comment through TimelinePostActivity.bridgeStartReply, called with the
 * holder's activity in a main-thread coroutine.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemReplyClickListener(
    private val holder: TimelinePostActivity.CommentItemHolder,
    private val comment: CommentData,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A click flagged by ClickGuard.isFastClick starts no reply.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            TimelinePostActivity.bridgeStartReply(holder.activity, comment)
        }.attachToView(view)
    }
}
