/*
 * Handles taps on the link button. Users below the activity's intimacy threshold only get a tip.
 * Everyone else gets the input panel dismissed, then handleLinkAction(0).
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitKeyboardLinkClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onLinkClick(): $v"))
            // The check is strict. For example, intimacy 5 with threshold 5 proceeds to the link
            // action.
            if (activity.intimacy < activity.intimacyThreshold) {
                activity.showIntimacyTip()
            } else {
                // The emoji and keyboard states are read only for the log line, before
                // dismissInputPanel changes them.
                val isEmoji = activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected
                val isKeyboard = activity.findViewById<AppCompatEditText>(R.id.messageListText).isFocused
                Logger2.log(buildLogMessage("emoji=$isEmoji keyboard=$isKeyboard"))
                activity.dismissInputPanel()
                activity.handleLinkAction(0)
            }
        }.attachToView(v)
    }
}
