/*
 * Renders an outgoing lucky-gift message in a group chat list. bindContent inflates the gift
 * layout into the supplied frame and stores its root in contentView; bind must run after it on the
 * same instance, since it reads that lateinit field. bind fills the gift icon, receiver avatar,
 * name and gift text, and forwards taps to callbacks in the actions map.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatLuckGiftOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    /**
     * Each of these getters calls findViewById on every access; nothing is cached.
     */
    private val tvReceiverName get() = itemView.findViewById<TextView>(R.id.tvReceiverName)
    private val svReceiver get() = itemView.findViewById<SafetySimpleDraweeView>(R.id.svReceiver)
    private val svGiftIcon get() = itemView.findViewById<SafetySimpleDraweeView>(R.id.svGiftIcon)
    private val tvGiftContent get() = itemView.findViewById<TextView>(R.id.tvGiftContent)

    override fun bindContent(content: FrameLayout) {
        contentView = View.inflate(
            itemView.context,
            R.layout.message_list_outgoing_luck_gift,
            content
        )

        // The cast throws ClassCastException if the frame's layout params are not
        // MarginLayoutParams.
        val params = content.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes; start, end and bottom keep their values.
        params.setMargins(params.marginStart, 20.dpToPxInt(), params.marginEnd, params.bottomMargin)
    }

    lateinit var contentView: View
    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        message.parsedContent().giftContent.run {
            GiftResourceManager.manager.getSpineResPic(resId).let {
                svGiftIcon.setImageURI(it)
            }
            svReceiver.setImageURI(message.receiverUser.portrait)
            contentView.setOnClickListener {
                // Repeated fast taps return here before any coroutine is launched.
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                // SparseArray lookup gives null for a missing key, so the safe call just skips the
                // callback.
                GlobalScope.launch(Dispatchers.Main) {
                    // action key for a click on the message body
                    actions[4]?.invoke(message)
                }.attachToView(it)
            }
            svReceiver.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // action key for a click on the receiver's avatar
                    actions[32]?.invoke(message)
                }.attachToView(it)
            }
            // A null nick leaves the text null.
            tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)
            // For example, gold 10, giftName "Rose" and giftNum 3 give "10钻石Rose x3".
            tvGiftContent.text = "${gold}钻石$giftName x${giftNum}"
        }
    }
}
