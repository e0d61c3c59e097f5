/*
 * On tap, hides the keyboard, waits 100 ms in the activity's lifecycleScope, then shows a
 * RedPackageCreateDialog built from the view model's liveId and familyName. The dialog's callback
 * passes its result to the view model's messageStrategy.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import androidx.lifecycle.lifecycleScope
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.galleza.soulmatch.family.red_package.RedPackageCreateDialog

/**
 * 点击红包按钮
 */
class RedPackageClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // 隐藏键盘
            activity.hideKeyboard()
            // 等一会
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                // The activity can finish during the delay, and a dialog needs a live activity
                // window, so it is shown only while the activity is still alive.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // 塞一个消息进去
                    RedPackageCreateDialog(activity, activity.viewModel.liveId, activity.viewModel.familyName) {
                        // When messageStrategy is null, the safe call does nothing and the message
                        // is not added.
                        activity.viewModel.messageStrategy?.addMessage(it)
                    }.also { it.show() }
                }
            }
        }.attachToView(v)
    }

}
