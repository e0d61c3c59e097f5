/*
 * Opens SendGiftDialog for the given gift after a short delay. The config sets the count to the
 * type passed in and always allows sending. The button reads "continue giving" for the sender and
 * "return gift" otherwise. Lucky-gift items get a title built from the lucky name, gold and name.
 * Sending sets buzId to 2 and calls SendGiftStrategy with the other party's uid. On success it
 * calls updateFirst(null) and pushes the returned gift to the player.
 */
package com.galleza.soulmatch

import common.app.core.gift.GiftDialogConfig
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.strategy.SendGiftStrategy
import com.galleza.soulmatch.view.SendGiftDialog
import kotlinx.coroutines.delay

/**
 * 延迟 100ms 后弹出回赠（或继续赠送）礼物弹窗
 */
internal suspend fun showGiftReSendDialog(activity: IMMessageListActivity, gift: GiftBean, isSender: Boolean) {
    delay(100)
    SendGiftDialog(
        activity,
        gift,
        object : GiftDialogConfig {
            override fun getCount(type: Int): Int {
                return type
            }

            override fun isSendable(): Boolean {
                return true
            }

            override fun getButtonText(): String {
                return if (isSender) {
                    "继续赠送"
                } else {
                    "回赠礼物"
                }
            }

            fun isCancelable(): Boolean {
                return true
            }

            override fun getGiftTitle(bean: GiftBean): CharSequence {
                // The lucky check reads the outer gift, not the bean argument.
                return if (gift.isFromLuckyGift()) {
                    "使用${gift.luckyName}开出了\n${gift.gold}钻石${gift.name}"
                } else {
                    bean.name
                }
            }
        },
        {
            it.buzId = 2
            SendGiftStrategy.sendGift(activity.otherUid, it, {
                activity.getMessageStrategy()?.updateFirst(null)
                val giftBean = it.msg.toGiftBean()
                activity.getGiftPlayer()?.giftPlayPush(giftBean)
            })
        }
    ).show()
}
