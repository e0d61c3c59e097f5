/*
 * Opens the comment menu on a long click, but only for the comment's own author or the post's
 * owner. The check runs in a main-thread coroutine against UserManager's current uid.
 */
package com.galleza.soulmatch

import android.view.View
import app.login.UserManager
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemLongClickListener(
    private val userId: Int,
    private val holder: TimelinePostActivity.CommentItemHolder,
    private val comment: CommentData,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            // For example, with current uid 7, a comment by user 3 opens the menu only when the
            // post bean's uid is 7. A comment by user 7 always opens it.
            if (userId != UserManager.ins().uid) {
                if (TimelinePostActivity.bridgeGetBean(holder.activity).uid == UserManager.ins().uid) {
                    TimelinePostActivity.bridgeShowCommentMenu(holder.activity, comment)
                }
            } else {
                TimelinePostActivity.bridgeShowCommentMenu(holder.activity, comment)
            }
        }.attachToView(view)
        // Consumes the long click whether or not the menu opens.
        return true
    }
}
