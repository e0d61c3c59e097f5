/*
 * Fills an outgoing group-chat gift bubble. It takes the gift picture, name and count from the
 * message's gift content, and it looks up the receiver's avatar and nickname once. bindContent
 * puts the gift layout into the content frame, and bind then attaches handlers for action keys 4
 * and 32. Because bind uses giftContent, it depends on bindContent having run first.
 */
package com.galleza.soulmatch.view_holder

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

class GroupChatGiftOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    /**
     * lateinit and set in bindContent, so bind throws if it runs before bindContent.
     */
    lateinit var giftContent: View
    val giftPic: SafetySimpleDraweeView = itemView.findViewById(id.giftPic)
    val giftName: TextView = itemView.findViewById(id.giftName)
    val giftNum: TextView = itemView.findViewById(id.giftNum)
    val giftAvatar: SafetySimpleDraweeView = itemView.findViewById(id.giftAvatar)
    val giftNick: TextView = itemView.findViewById(id.giftNick)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        // action key 4: gift content click
        giftContent.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // Every bind replaces the listener, so the captured message is always the one most
            // recently bound. An absent action key makes the tap a no-op.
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
        // For example, a giftNum of 12 is shown as x12.
        giftNum.text = "x${gift.giftNum}"

        UserLiveDataHelper.getUserOnce(
            UserModelRepositoryGlue.getInstance(message.receiverId()),
            lifeOwner
        ) {
            // A null user leaves the old avatar and nickname in place.
            it?.user?.let { user ->
                giftAvatar.setImageURI(user.portrait)
                giftNick.text = user.nick.ellipsizeWith(6)
            }
        }
    }

    override fun bindContent(content: FrameLayout) {
        // The returned view is the content frame itself, because inflating with a root returns
        // that root.
        val view = View.inflate(itemView.context, R.layout.include_group_chat_outgoing_gift, content)
        this.giftContent = view
        val lp = content.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin becomes 15dp converted to pixels, and the other three margins are left as
        // they are.
        lp.setMargins(lp.marginStart, 15.dpToPxInt(), lp.marginEnd, lp.bottomMargin)
    }

}
