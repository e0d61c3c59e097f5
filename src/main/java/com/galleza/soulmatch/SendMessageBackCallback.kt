/*
 * Handles the result of sending a message. Error 5003 opens the limit dialog and stops there.
 * Error 5005 launches callInitNewUserPkg on the main thread. The red-packet and tease-gift
 * animations then play only while no gift animation is running.
 */
package com.galleza.soulmatch

import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.view.MessageRedPacketView
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class SendMessageBackCallback(private val activity: IMMessageListActivity) :
    (ApiV2MessageSendBean?) -> Unit {
    override fun invoke(bean: ApiV2MessageSendBean?) {
        // 5003：发送受限，弹出限制弹窗后不再处理动画
        if (bean != null && bean.errorCode == 5003) {
            MaleLimitDialogActivity.MaleLimitDialogLauncher(activity, bean.errorMsg).start()
            return
        }
        // Unlike 5003, this case does not return, so the animation checks below still run.
        if (bean != null && bean.errorCode == 5005) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.callInitNewUserPkg()
            }
        }

        // A null gift player counts as not playing, so the animations still run.
        if (activity.getGiftPlayer()?.isPlaying() != true) {
            if (bean != null && bean.showRpAnimate > 0) {
                activity.findViewById<MessageRedPacketView>(R.id.messageListRedPacketView).setPlayTime(bean.showRpAnimate)
            }
            // A null bean or field becomes an empty string, which the blank check skips.
            val showTeaseGiftAnimate = bean?.showTeaseGiftAnimate.orEmpty()
            if (showTeaseGiftAnimate.isNotBlank()) {
                activity.findViewById<MessageRedPacketView>(R.id.messageListRedPacketView).setPlayAnimate(showTeaseGiftAnimate)
            }
        }
    }

}
