/*
 * Opens a gift dialog prefilled with the gift from a group chat message, so the user can send that
 * gift to someone. The recipient is chosen from who sent and who received the message. The dialog
 * title and button text are chosen from that same relation. The dialog's send callback tags the
 * request with the chat's live id and hands it to the gift strategy.
 */
package com.galleza.soulmatch

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.login.UserManager
import common.app.core.gift.GiftDialogConfig
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.strategy.SendGiftStrategy
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.view.SendGiftDialog
import kotlinx.coroutines.delay

suspend fun GroupChatActivity.giftResend(msg: GroupChatBean) {
    // Waits 100 ms before parsing and showing the dialog, so this must run inside a coroutine.
    delay(100)
    val bean = msg.parsedContent().giftContent.toGiftBean()
    //目标
    val target = if (msg.isSelfSent()) {
        msg.receiverId()
    } else {
        if (msg.receiverId() == UserManager.ins().uid) {
            msg.senderId()
        } else {
            msg.receiverId()
        }
    }
    SendGiftDialog(this, bean, object : GiftDialogConfig {
        override fun getGiftTitle(bean: GiftBean): CharSequence {
            val content = SpannableStringBuilder()
            // Lucky-gift titles follow the same three cases as the target: sent by self, received
            // by self, or between others.
            if (bean.isFromLuckyGift()) {
                if (msg.isSelfSent()) {
                    content.append("使用")
                    content.append(bean.luckyName)
                    content.append("送给")
                    // Falls back to the target id when the nick is null and shortens it with
                    // ellipsizeWith(6). The colour span covers only this appended name.
                    content.append(
                        (msg.receiverUser.nick ?: target.toString()).ellipsizeWith(6),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    content.append("\n${bean.gold}钻石")
                    content.append(bean.name)

                } else if (msg.receiverId() == UserManager.ins().uid) {
                    content.append("收到")
                    content.append("${bean.gold}钻石")
                    content.append(bean.name)
                    content.append("\n使用")
                    content.append(bean.luckyName)
                    content.append("回赠")
                    content.append(
                        (msg.sendUser.nick ?: target.toString()).ellipsizeWith(6),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    content.append("使用")
                    content.append(bean.luckyName)
                    content.append("送给")
                    content.append(
                        (msg.receiverUser.nick ?: target.toString()).ellipsizeWith(6),
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    content.append("\n${bean.gold}钻石")
                    content.append(bean.name)
                }
            } else {
                // Uses the return-gift verb only when the current user received the message and
                // did not send it.
                content.append(
                    if (msg.isSelfSent() || (msg.receiverId() != UserManager.ins().uid)) "送给" else "回赠"
                )
                // Names the sender when the current user is the receiver and the receiver
                // otherwise, with the target id as fallback and a limit of 7.
                content.append(
                    (if (msg.receiverId() == UserManager.ins().uid) msg.sendUser else msg.receiverUser).nick.let {
                        it ?: target.toString()
                    }.ellipsizeWith(7),
                    ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(" ")
                content.append(bean.name)
            }
            return content
        }

        override fun getButtonText(): String {
            // The button wording follows the same three cases as the target.
            return if (msg.isSelfSent()) "继续赠送" else if (msg.receiverId() == UserManager.ins().uid) "回赠礼物" else "我也要送"
        }
    }) {
        // Runs with the request built by the dialog, which is stamped with buzId 5 and the chat's
        // live id before being sent to the target.
        it.buzId = 5
        it.liveId = chatViewModel.liveId.toString()
        SendGiftStrategy.sendGift(target, it)
    }.show()
}
