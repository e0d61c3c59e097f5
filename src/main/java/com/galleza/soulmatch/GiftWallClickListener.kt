/*
 * On tap, hides the keyboard, then refreshes the gift wall after a 100 ms delay.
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

/**
 * 点击礼物墙按钮
 */
class GiftWallClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // 隐藏键盘
            activity.hideKeyboard()
            // 等一会
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                // A null giftWall skips the refresh.
                activity.giftWall?.refreshWall()
            }
        }.attachToView(v)
    }

}
