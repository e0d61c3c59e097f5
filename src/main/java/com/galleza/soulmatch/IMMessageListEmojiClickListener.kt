package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.click.ClickGuard
import app.cache.attachToView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import app.keyboard.KeyboardUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 说明：表情
 */
internal class IMMessageListEmojiClickListener internal constructor(
    private val activity: IMMessageListActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The emoji button toggles: a visible panel hands focus back to the keyboard and
            // unselects the icon.
            if (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility == View.VISIBLE) {
                // 输入法面板已显示
                KeyboardUtil.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.messageListText))
                activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = false

            } else {
                // This cast requires the panel's context to be an Activity. With no focused view,
                // no keyboard hide is requested.
                val host = activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).context as Activity
                host.currentFocus?.let {
                    KeyboardUtil.hideKeyboard(it)
                }
                // The panel appears 100 ms after the keyboard hide is requested. Running on
                // lifecycleScope drops this step if the activity is destroyed first.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(100)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected = true
                }
            }
        }.attachToView(view)
    }
}
