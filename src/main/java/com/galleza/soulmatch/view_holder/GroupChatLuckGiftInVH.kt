/*
 * Shows an incoming gift message: the gift picture, the receiver's avatar and name, and a line
 * built from gold, gift name and count. bindContent must run before bind, because it sets
 * contentView and sets the content frame's top margin to 20dp. bind then fills the views and wires
 * two debounced clicks. The frame runs the callback under key 4 and the receiver avatar runs the
 * one under key 32, each launched on the main thread.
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

// 收到的幸运礼物消息
class GroupChatLuckGiftInVH(
    itemView: View
) : GroupChatInComingViewHolder(itemView) {

    lateinit var contentView: View
    /**
     * Each of these getters calls findViewById on every access instead of keeping the view.
     */
    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val giftContent = message.parsedContent().giftContent

        GiftResourceManager.manager.getSpineResPic(giftContent.resId).let {
            svGiftIcon.setImageURI(it)
        }

        svReceiver.setImageURI(message.receiverUser.portrait, message.receiverUser.gender)

        contentView.setOnClickListener { view ->
            // ignore repeated clicks in quick succession
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                actions.get(4)?.invoke(message)
            }.attachToView(view)
        }

        svReceiver.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                actions.get(32)?.invoke(message)
            }.attachToView(view)
        }

        tvReceiverName.text = message.receiverUser.nick?.ellipsizeWith(6)

        // Example: gold 10, giftName Rose and giftNum 3 give 10钻石Rose x3, with no space before the
        // name.
        tvGiftContent.text = "${giftContent.gold}钻石" +
                giftContent.giftName + " x" +
                giftContent.giftNum

    }

    override fun bindContent(content: FrameLayout) {
        // With a non-null root, View.inflate attaches the layout and returns content itself, so
        // contentView and its click handler cover the whole frame.
        contentView = View.inflate(itemView.context, R.layout.message_list_incoming_luck_gift, content)
        // The cast throws ClassCastException unless the frame's layout params support margins.
        // Only the top margin is replaced.
        val params = content.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.marginStart,
            20.dpToPxInt(),
            params.marginEnd,
            params.bottomMargin
        )
    }
}
