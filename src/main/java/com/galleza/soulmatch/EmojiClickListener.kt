/*
 * Toggles the group chat input between the soft keyboard and the emoji panel, and drops clicks
 * that ClickGuard flags as too fast. The emoji icon's selected state follows the panel: it is
 * cleared when the keyboard is shown and set once the panel becomes visible.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.cache.attachToView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import app.keyboard.KeyboardUtil
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class EmojiClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val layout = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)
            if (layout.visibility == View.VISIBLE) {
                KeyboardUtil.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.groupChatText))
                val view = activity.findViewById<ImageView>(R.id.groupChatEmoji)
                view.isSelected = false
            } else {
                // currentFocus comes from the panel's context, which must be an Activity or the
                // cast throws; when nothing has focus, the keyboard is left alone.
                val activeView = (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).context as Activity).currentFocus
                if (activeView != null) {
                    KeyboardUtil.hideKeyboard(activeView)
                }
                // The panel is shown 100 ms after the hide request, inside the activity's
                // lifecycleScope, so this step is cancelled if the activity is destroyed first.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(100)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                }
            }
        }.attachToView(v)
    }
}
