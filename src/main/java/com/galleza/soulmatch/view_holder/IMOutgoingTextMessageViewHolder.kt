/*
 * Renders an outgoing chat text message inside a bubble provided by the parent holder.
 * buildContent inflates the text layout into the bubble's FrameLayout and stores both TextViews,
 * so it must run before bindMessage or bindVip uses them. bindMessage chooses between a
 * removed-message notice, plain text, text with a leading image, or highlighted text. The last two
 * finish on background coroutines tied to itemView, then set the text on the main thread. bindVip
 * switches the bubble background, text padding and avatar top margin.
 */
package com.galleza.soulmatch.view_holder

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.fetchImageSpan
import com.galleza.soulmatch.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class IMOutgoingTextMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var text: TextView
    lateinit var delete: TextView

    /**
     * Runs the parent binding first, then returns this so callers get the holder back as the
     * parent's type.
     */
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Flagged messages show only the delete view; the text view is hidden, not cleared.
        if (message.isIllegal()) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
        } else {
            text.visibility = View.VISIBLE
            delete.visibility = View.GONE
            // When supportType is false, the raw content is shown, and blank content is replaced
            // by a fixed fallback string.
            if (supportType) {
                val textContent = message.contentBody.text_content
                if (textContent.highlightContent.isBlank()) {
                    // The leading list is used only when it has exactly two entries; index 1 is
                    // cast to String and loaded as a 20 dp image span.
                    if (textContent.leading.size == 2) {
                        GlobalScope.launch(Dispatchers.IO) {
                            val image = textContent.leading[1] as String
                            val span = fetchImageSpan(image, dpToPxInt(20))
                            launch(Dispatchers.Main) {
                                text.text = SpannableStringBuilder().run {
                                    // If the image load returns null, only the content is shown,
                                    // without the placeholder or the trailing space.
                                    if (span != null) this.append("[leading]", span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ") else this
                                }.append(textContent.content)
                            }
                        }.attachToView(itemView)
                    } else {
                        text.text = textContent.content
                    }
                } else {
                    // The unstyled highlight text is set at once, so the row shows text while the
                    // spans are built in the background.
                    text.text = textContent.highlightContent
                    GlobalScope.launch(Dispatchers.Default) {
                        // If highlighting takes longer than 300 ms the timeout cancels this
                        // coroutine and the plain text stays shown.
                        val ssb = withTimeout(300) {
                            highlightAnalysis(textContent.highlightContent, textContent.highlights)
                        }
                        launch(Dispatchers.Main) {
                            text.text = ssb
                            // LinkMovementMethod lets any clickable spans in the highlighted text
                            // respond to touches.
                            text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }.attachToView(itemView)
                }
            } else {
                text.text = message.contentBody.text_content.content.let {
                    if (it.isBlank()) "当前版本不支持接收该消息, 请升级客户端" else it
                }
            }
        }
        return this
    }

    override fun bindVip(vip: Boolean) {
        if (vip) {
            // The VIP bubble adds 10 dp of horizontal and 3 dp of top text padding, keeping the
            // current bottom padding.
            text.setPadding(dpToPxInt(10), dpToPxInt(3), dpToPxInt(10), text.paddingBottom)
            content.setBackgroundResource(R.drawable.ic_message_vip_out)
            (avatar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Only the top margin changes, 7 dp for VIP and 0 otherwise; the other margins are
                // kept.
                setMargins(leftMargin, dpToPxInt(7), rightMargin, bottomMargin)
            }
        } else {
            text.setPadding(0, 0, 0, text.paddingBottom)
            content.setBackgroundResource(R.drawable.message_item_outgoing)
            (avatar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(leftMargin, 0, rightMargin, bottomMargin)
            }
        }
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_outgoing_text, content)
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
    }
}
