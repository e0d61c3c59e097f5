/*
 * Displays an incoming tease-gift message on top of the incoming text message holder. buildContent
 * keeps the content the parent builds, points text and delete at views inside it, and changes the
 * status image's padding and margin. Each bind runs the parent binding first, then attaches a
 * click listener to the status image that ignores rapid repeat taps, picks its icon from the
 * message's financialFlag and shows it.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPxInt
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIncomingTeaseGiftMessageViewHolder(itemView: View) : IMIncomingTextMessageViewHolder(itemView) {
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder =
        super.bindMessage(message, actions).also {
            status.setOnClickListener { view ->
                // Ignore repeated clicks
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                }.attachToView(view)
            }
            // Gift icon chosen by the message's financial flag
            status.setImageResource(
                when (message.financialFlag) {
                    // Flag 0 gives the unread icon, 1 the read icon and 2 the unreplied icon; any
                    // other value, e.g. -1 or 3, also falls back to the unreplied icon.
                    0 -> R.mipmap.icon_tease_gift_unread
                    1 -> R.mipmap.icon_tease_gift_read
                    2 -> R.mipmap.icon_tease_gift_unreply
                    else -> R.mipmap.icon_tease_gift_unreply
                }
            )
            // The image is shown on every bind, whatever the flag, once its icon has been set.
            status.visibility = View.VISIBLE
        }

    override fun buildContent(content: FrameLayout) {
        // No separate layout is inflated here, so both IDs looked up below must exist in the
        // content the parent builds.
        super.buildContent(content)
        this.text = content.findViewById<TextView>(R.id.message_item_incoming_text)

        this.delete = content.findViewById<TextView>(R.id.message_item_incoming_text_delete)

        status.setPadding(dpToPxInt(1), dpToPxInt(1), dpToPxInt(1), dpToPxInt(1))
        // The cast requires a ConstraintLayout parent. This holder uses 1 dp padding and a 7 dp
        // start margin, while the red-packet holder uses 1.5 dp and 5 dp.
        status.layoutParams.let {
            (it as ConstraintLayout.LayoutParams).setMarginStart(dpToPxInt(7))
        }
    }
}
