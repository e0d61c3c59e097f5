/*
 * Switches the group chat input between the soft keyboard and the emoji panel in
 * groupChatSoftInputLayout. The panel's current visibility picks the branch. If the panel is
 * visible, the keyboard opens for groupChatText and the emoji button is deselected. Otherwise the
 * keyboard is hidden and, 100 ms later, the panel is shown and the button selected. The button's
 * selected state therefore tracks which input is active.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.cache.attachToView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 键盘/表情切换按钮的点击
 */
class SoftInputClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            with(activity) {
                // Visibility is read from the view on each tap, and the listener keeps no state of
                // its own.
                if (findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility == View.VISIBLE) {
                    // 已显示，切换到键盘输入模式
                    KeyboardUtil.showKeyboard(findViewById<AppCompatEditText>(R.id.groupChatText))
                    findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
                } else {
                    // 隐藏键盘
                    with(findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)) {
                        (context as Activity).also { activity ->
                            activity.currentFocus?.also { KeyboardUtil.hideKeyboard(it) }
                        }
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Showing the panel only after this delay keeps it from appearing while
                        // the keyboard is still on screen.
                        delay(100L) // 等待键盘收起
                        // 显示表情面板
                        findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                    }
                }
            }
        }.attachToView(v)
    }

}
