/*
 * Shows an incoming group-chat gift message: the gift image, name and count come from the
 * message's parsed gift content, and the avatar and nickname come from a one-shot user lookup by
 * receiver id. bindContent inflates the gift layout into the content frame and keeps it in
 * giftContent. bind then reads giftContent to wire the gift tap, so bindContent must run first.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.R.id
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import app.user.live.UserLiveDataHelper
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {

    /**
     * Assigned only in bindContent, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var giftContent: View
    val giftPic: SafetySimpleDraweeView = itemView.findViewById(id.giftPic)
    val giftName: TextView = itemView.findViewById(id.giftName)
    val giftNum: TextView = itemView.findViewById(id.giftNum)
    val giftAvatar: SafetySimpleDraweeView = itemView.findViewById(id.giftAvatar)
    val giftNick: TextView = itemView.findViewById(id.giftNick)

    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        // action key 4: gift content click
        giftContent.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // Taps rejected by ClickGuard never get here. If the key is missing from actions, the
            // lookup gives null and the tap does nothing.
            GlobalScope.launch(Dispatchers.Main) {
                actions[4]?.invoke(message)
            }.attachToView(view)
        }

        // action key 32: avatar click
        giftAvatar.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                actions[32]?.invoke(message)
            }.attachToView(view)
        }

        val gift = message.parsedContent().giftContent
        val uri = GiftResourceManager.manager.getSpineResPic(gift.resId)
        giftPic.setImageURI(uri)
        giftName.text = gift.giftName
        // Puts an x before the count, so a giftNum of 3 shows as x3.
        giftNum.text = "x${gift.giftNum}"

        UserLiveDataHelper.getUserOnce(
            UserModelRepositoryGlue.getInstance(message.receiverId()),
            lifeOwner
        ) {
            // On a null result the avatar and nickname are not cleared. A recycled holder keeps
            // the previous message's values.
            it?.user?.let { user ->
                giftAvatar.setImageURI(user.portrait)
                giftNick.text = user.nick.ellipsizeWith(6)
            }
        }
    }

    override fun bindContent(content: FrameLayout) {
        // With a non-null root, View.inflate attaches the layout and returns that root.
        // giftContent is therefore the content frame itself, and its tap covers the whole frame.
        val view = View.inflate(itemView.context, R.layout.include_group_chat_incoming_gift, content)
        this.giftContent = view
        val lp = content.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes, to 15dp in pixels; start, end and bottom keep their current
        // values.
        lp.setMargins(lp.marginStart, 15.dpToPxInt(), lp.marginEnd, lp.bottomMargin)
    }

}
