/*
 * Shows an outgoing tease-gift message on top of the outgoing text holder, with a status icon
 * chosen from the message's financialFlag. buildContent keeps the parent's content and only
 * restyles the status view. bindMessage lets the parent bind first, then sets the status click
 * handling, icon and visibility, so these win over whatever the parent set.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPxInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

class IMOutgoingTeaseGiftMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView) {
    override fun bindMessage(message: MessageBean, actions: SparseArray<Function1<MessageBean, Unit>>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        status.run {
            // Same guarded click as the red-packet holder: a quick repeat click is dropped, and
            // any other click attaches a main-dispatcher job to the view.
            setOnClickListener {
                // Ignore repeated fast clicks
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) { }.attachToView(it)
            }
            // financialFlag 0 picks the unread icon and 1 the read icon; any other value, for
            // example 2 or -1, falls to the unreply icon.
            setImageResource(when (message.financialFlag) {
                0 -> R.mipmap.icon_tease_gift_unread
                1 -> R.mipmap.icon_tease_gift_read
                else -> R.mipmap.icon_tease_gift_unreply
            })
            visibility = View.VISIBLE
        }
        return holder
    }

    override fun buildContent(content: FrameLayout) {
        // Unlike the red-packet holder, the parent's layout is inflated, and text and delete are
        // then looked up by the same ids.
        super.buildContent(content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
        status.run {
            setPadding(dpToPxInt(1), dpToPxInt(1), dpToPxInt(1), dpToPxInt(1))
            (layoutParams as ConstraintLayout.LayoutParams).marginEnd = dpToPxInt(7)
        }
    }
}
