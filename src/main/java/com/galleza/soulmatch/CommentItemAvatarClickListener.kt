/*
 * Opens UserInfoActivity for userId from the holder's activity. This happens in a main-thread
 * coroutine, unless ClickGuard.isFastClick flags the click.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentItemAvatarClickListener(
    private val userId: Int,
    private val holder: TimelinePostActivity.CommentItemHolder,
    comment: CommentData,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Zero or negative ids make the click do nothing.
            if (userId > 0) {
                UserInfoActivity.Builder(holder.activity, userId).start()
            }
        }.attachToView(view)
    }
}
