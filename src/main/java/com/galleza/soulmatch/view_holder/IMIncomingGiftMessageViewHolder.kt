/*
 * Binds an incoming gift message. buildContent inflates the gift layout and stores its three views
 * in lateinit fields, so it must run before bindMessage. bindMessage lets the incoming-message
 * superclass bind first, then shows the gift picture, name and count on a transparent background
 * and adjusts the avatar's top spacing.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPxInt
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

class IMIncomingGiftMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    lateinit var giftName: TextView
    lateinit var giftNum: TextView
    lateinit var giftPic: SafetySimpleDraweeView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.contentBody.giftContent
        // The picture is looked up from the gift resource id rather than taken from a URL in the
        // message.
        val picUrl = GiftResourceManager.manager.getSpineResPic(giftContent.resId)
        giftPic.setImageURI(picUrl)
        giftName.text = giftContent.giftName
        // The count gets an x prefix, so a giftNum of 3 shows as "x3".
        giftNum.text = "x${giftContent.giftNum}"
        content.setBackgroundColor(Color.TRANSPARENT)
        val layoutParams = avatar.layoutParams as ConstraintLayout.LayoutParams
        // Header messages get a 25 dp avatar top margin. Other messages only set goneTopMargin to
        // 10 dp, which ConstraintLayout applies when the avatar's top constraint target is gone.
        if (message.headerFlag) {
            layoutParams.topMargin = dpToPxInt(25)
        } else {
            layoutParams.goneTopMargin = dpToPxInt(10)
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(content.context, R.layout.message_list_incoming_gift, content)
        giftPic = content.findViewById(R.id.giftPic)
        giftName = content.findViewById(R.id.giftName)
        giftNum = content.findViewById(R.id.giftNum)
    }
}
