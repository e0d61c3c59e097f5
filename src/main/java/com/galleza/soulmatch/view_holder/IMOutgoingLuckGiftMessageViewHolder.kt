/*
 * Shows an outgoing luck-gift message with the gift icon, the receiver's avatar and name, and a
 * line giving cost, gift name and count. The views are not cached: each property getter calls
 * findViewById on itemView on every read. That works only after buildContent has inflated the
 * layout. Tapping the receiver avatar runs action 1024.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.ellipsizeWith
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMOutgoingLuckGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_outgoing_luck_gift, content)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val gift = message.contentBody.giftContent
        val finalGiftIcon = GiftResourceManager.getSpineResPic(gift.resId)
        // The receiver is read from the user repository by receiverUserId and may be null. The
        // portrait and nick are therefore read null-safely and pass null on to the views.
        val receiver = UserModelRepositoryGlue.getInstance(message.receiverUserId).user

        svGiftIcon.setImageURI(finalGiftIcon)
        svReceiver.setImageURI(receiver?.portrait)

        // ClickGuard drops rapid repeat taps on the avatar. Otherwise the action runs in a
        // coroutine on the main dispatcher.
        svReceiver.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                // 1024：点击接收者头像
                actions[1024](message)
            }.attachToView(it)
        }

        tvReceiverName.text = receiver?.nick?.ellipsizeWith(6)
        // For gold 100, giftName Rose and giftNum 3, this renders 100钻石Rose x3.
        tvGiftContent.text = "${gift.gold}钻石${gift.giftName} x${gift.giftNum}"

        // Background color 0 is transparent, so only the inflated layout shows.
        content.setBackgroundColor(0)
        return this
    }
}
