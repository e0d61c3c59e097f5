/*
 * Focuses the activity's comment input field and opens the soft keyboard for it when the attached
 * view is tapped, skipping taps the click guard rejects; the work runs in a Main coroutine passed
 * to attachToView.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.click.ClickGuard
import app.cache.attachToView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentInputClickListener(private val activity: TimelinePostActivity)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks
        if (!ClickGuard.isFastClick(view)) {
            GlobalScope.launch(Dispatchers.Main) {
                // Focus is set first, so the field already holds focus when the keyboard is asked
                // for.
                activity.findViewById<AppCompatEditText>(R.id.comment_input_text).requestFocus()
                KeyboardUtil.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.comment_input_text))
            }.attachToView(view)
        }
    }
}
