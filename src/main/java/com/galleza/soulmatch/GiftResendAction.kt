/*
 * Opens a send-gift dialog prefilled from a gift chat message. It waits 100 ms, then turns the
 * message's gift content into a GiftBean and picks the user who will receive the new gift. Next it
 * builds a dialog config whose title and button text depend on whether the current user sent the
 * message, received it, or only saw it. When the user sends, the callback sets buzId to 5 and the
 * room's live id on the bean, then sends it to the chosen user.
 */
package com.galleza.soulmatch

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import common.app.core.gift.GiftDialogConfig
import app.login.UserManager
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.strategy.SendGiftStrategy
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.view.SendGiftDialog
import kotlinx.coroutines.delay

suspend fun com.galleza.soulmatch.FamilyGroupChatActivity.giftResendAction(msg: GroupChatBean) {
	delay(100)
	val gift = msg.parsedContent().giftContent.toGiftBean()
	// The original sender when the current user received the gift, else the original receiver
	val targetId = when {
		msg.isSelfSent() -> msg.receiverId()
		msg.receiverId() == UserManager.ins().uid -> msg.senderId()
		else -> msg.receiverId()
	}

	val config = object : GiftDialogConfig {
		override fun getGiftTitle(bean: GiftBean): CharSequence {
			return SpannableStringBuilder().apply {
				// Lucky gifts get a two-line title: one line for the lucky item and recipient, one
				// for the price and gift name. Plain gifts get one line.
				if (bean.isFromLuckyGift()) {
					if (msg.isSelfSent()) {
						append("使用")
						append(bean.luckyName)
						append("送给")
						// Nicknames fall back to the target id and pass through ellipsizeWith(6)
						// here, but ellipsizeWith(7) in the plain title.
						append((msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(6), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

						append("\n${bean.gold}钻石")
						append(bean.name)
					} else {
						// When the current user is the receiver, the gift they got comes first.
						// The second line offers to return it to the original sender.
						if (msg.receiverId() == UserManager.ins().uid) {
							append("收到")
							append("${bean.gold}钻石")
							append(bean.name)

							append("\n使用")
							append(bean.luckyName)
							append("回赠")
							append((msg.sendUser.nick ?: targetId.toString()).ellipsizeWith(6), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
						} else {
							append("使用")
							append(bean.luckyName)
							append("送给")
							append((msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(6), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

							append("\n${bean.gold}钻石")
							append(bean.name)
						}
					}
				} else {
					if (msg.isSelfSent()) {
						append("送给")
					} else {
						if (msg.receiverId() == UserManager.ins().uid) {
							append("回赠")
						} else {
							append("送给")
						}
					}
					// The receiver sees the sender's nickname, and everyone else sees the
					// receiver's.
					if (msg.receiverId() == UserManager.ins().uid) {
						append((msg.sendUser.nick ?: targetId.toString()).ellipsizeWith(7), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					} else {
						append((msg.receiverUser.nick ?: targetId.toString()).ellipsizeWith(7), ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					}
					append(" ")
					append(bean.name)

				}
			}
		}

		// Follows the same three cases as the title: sender, receiver, onlooker.
		override fun getButtonText(): String {
			return if (msg.isSelfSent()) "继续赠送"
			else if (msg.receiverId() == UserManager.ins().uid) "回赠礼物"
			else "我也要送"
		}

	}
	SendGiftDialog(this@giftResendAction, gift, config) { bean ->
		bean.buzId = 5
		bean.liveId = viewModel.liveId.toString()
		// The gift goes to targetId, worked out above, not to a field of the bean.
		SendGiftStrategy.sendGift(uid = targetId, gift = bean)
	}.show()
}
