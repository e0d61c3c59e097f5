/*
 * Shows an outgoing red-packet message by reusing the outgoing text holder's binding, with its own
 * layout and a red-packet status icon. buildContent inflates the red-packet layout into the
 * content frame and points the inherited text and delete fields at its views, so the parent's
 * binding fills this layout. bindMessage lets the parent bind first, then makes the status icon
 * visible and clickable.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPx
import com.galleza.soulmatch.util.dpToPxInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

class IMOutgoingRedPacketMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView) {
    override fun bindMessage(message: MessageBean, actions: SparseArray<Function1<MessageBean, Unit>>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)
        status.run {
            visibility = View.VISIBLE
            setOnClickListener {
                // Ignore repeated fast clicks
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                // A click that passes the guard launches a job on the main dispatcher and hands it
                // to attachToView with the clicked view.
                GlobalScope.launch(Dispatchers.Main) { }.attachToView(it)
            }
        }
        return holder
    }

    override fun buildContent(content: FrameLayout) {
        // The parent's buildContent is not called, so only the red-packet layout goes into the
        // frame.
        View.inflate(itemView.context, R.layout.message_list_outgoing_red_package, content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
        status.run {
            setPadding(dpToPx(1.5f).toInt(), dpToPx(1.5f).toInt(), dpToPx(1.5f).toInt(), dpToPx(1.5f).toInt())
            (layoutParams as ConstraintLayout.LayoutParams).marginEnd = dpToPxInt(5)
            setImageResource(R.mipmap.icon_red_packets)
        }
    }
}
