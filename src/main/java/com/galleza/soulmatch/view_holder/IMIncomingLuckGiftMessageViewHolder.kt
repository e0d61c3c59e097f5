/*
 * Binds an incoming lucky-gift message. buildContent inflates the luck-gift layout. After the
 * superclass binding, bindMessage shows the gift icon from its resource id, the current user's
 * portrait and shortened nickname as the receiver, and a gift summary line on a transparent
 * background. Tapping the receiver avatar runs the action registered under key 1024 on the main
 * thread.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.ellipsizeWith
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import app.cache.attachToView
import app.click.ClickGuard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIncomingLuckGiftMessageViewHolder(
    itemView: View
) : IMIncomingMessageViewHolder(itemView) {

    /**
     * Each of these getters calls findViewById on every access instead of keeping the view in a
     * field.
     */
    private val svReceiver: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svReceiver)

    private val tvReceiverName: TextView
        get() = itemView.findViewById(R.id.tvReceiverName)

    private val svGiftIcon: SafetySimpleDraweeView
        get() = itemView.findViewById(R.id.svGiftIcon)

    private val tvGiftContent: TextView
        get() = itemView.findViewById(R.id.tvGiftContent)

    @SuppressLint("SetTextI18n")
    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.contentBody.giftContent
        val picUrl = GiftResourceManager.manager.getSpineResPic(giftContent.resId)
        svGiftIcon.setImageURI(picUrl)

        // The receiver shown is the logged-in user from the repository. When it is null the
        // portrait is left unchanged and the name text becomes null.
        val entity = UserModelRepositoryGlue.getInstance().user
        if (entity != null) {
            svReceiver.setImageURI(entity.portrait)
        }

        svReceiver.setOnClickListener {
            // ignore rapid repeated clicks
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            // The action runs on the main dispatcher, and the launched job is passed to
            // attachToView with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                actions[1024].invoke(message)
            }.attachToView(it)
        }
        tvReceiverName.text =
            entity?.nick?.ellipsizeWith(6)
        // The line joins gold, the literal 钻石, the gift name and the count, so gold 100, name Rose
        // and num 2 give "100钻石Rose x2".
        tvGiftContent.text =
            "${giftContent.gold}钻石${giftContent.giftName} x${giftContent.giftNum}"

        content.setBackgroundColor(Color.TRANSPARENT)
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_incoming_luck_gift, content)
    }
}
