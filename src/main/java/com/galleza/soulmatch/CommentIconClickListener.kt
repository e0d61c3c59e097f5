/*
 * Forwards a tap on the attached view to the activity's comment icon, so that icon's own click
 * handling runs; the forwarding happens in a Main-dispatcher coroutine handed to attachToView with
 * the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentIconClickListener(private val activity: TimelinePostActivity)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks
        if ((!ClickGuard.isFastClick(view))) {
            GlobalScope.launch(Dispatchers.Main) {
                activity.findViewById<ImageView>(R.id.comment_icon).performClick()
            }.attachToView(view)
        }
    }

}
