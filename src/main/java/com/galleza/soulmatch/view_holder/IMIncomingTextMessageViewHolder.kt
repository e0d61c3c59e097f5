/*
 * Renders an incoming text chat message into its row. Illegal messages show only a deletion
 * notice. Supported ones show one of three things: plain text, text with a leading icon loaded on
 * a background coroutine, or highlighted text parsed under a timeout. Unsupported types show the
 * raw content or a fallback prompt. buildContent must run before bindMessage or bindVip, because
 * it inflates the layout and assigns both lateinit views. Each background job is passed to
 * attachToView with itemView, and its result is written on the main dispatcher.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import kotlinx.coroutines.withTimeoutOrNull

open class IMIncomingTextMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    /**
     * Assigned in buildContent; reading text or delete before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var text : TextView
    lateinit var delete : TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        if (message.isIllegal()) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
        } else {
            text.visibility = View.VISIBLE
            delete.visibility = View.GONE
            if (supportType) {
                val textContent = message.contentBody.text_content
                if (textContent.highlightContent.isBlank()) {
                    // The icon path needs exactly two leading entries, and the icon is taken from
                    // index 1; any other size, including empty, falls back to plain content.
                    if (textContent.leading.size != 2) {
                        text.text = textContent.content
                    } else {
                        // Load the leading icon off the main thread, then prepend it to the text
                        GlobalScope.launch(Dispatchers.Default) {
                            val icon = textContent.leading[1]
                            val imageSpan = fetchImageSpan(icon, dpToPxInt(20))
                            launch(Dispatchers.Main) {
                                text.text = SpannableStringBuilder()
                                        .apply {
                                            if (imageSpan != null) {
                                                // The placeholder text is covered by the image span
                                                // and followed by a space; if fetchImageSpan returns
                                                // null, only the content is shown.
                                                append("[leading]", imageSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                        .append(" ")
                                            }
                                        }.append(textContent.content)
                            }
                        } attachToView itemView
                    }
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        // If highlightAnalysis takes more than 300 ms, this yields null, and
                        // TextView.setText(null) then shows an empty string.
                        val text = withTimeoutOrNull(300) {
                            // For userId 1002, msgId is passed as an extra argument to
                            // highlightAnalysis.
                            if (message.userId == 1002) {
                                highlightAnalysis(textContent.highlightContent,
                                    textContent.highlights, message.msgId)
                            } else {
                                highlightAnalysis(textContent.highlightContent,
                                    textContent.highlights)
                            }
                        }
                        launch(Dispatchers.Main) {
                            // The qualified reference is needed because the local val text shadows
                            // the property.
                            this@IMIncomingTextMessageViewHolder.text.text = text
                            // Lets clickable spans in the highlighted text respond to taps.
                            this@IMIncomingTextMessageViewHolder.text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    } attachToView itemView
                }
            } else {
                text.text = message.contentBody.text_content.content
                    .let {
                        // A blank body is replaced with the fixed upgrade prompt; non-blank
                        // content is shown unchanged.
                        if (it.isBlank()) "当前版本不支持接收该消息, 请升级客户端" else it
                    }
            }
        }
        return this
    }

    override fun bindVip(isVip: Boolean) {
        if (isVip) {
            // VIP rows get 10dp horizontal and 3dp top padding, and keep the existing bottom
            // padding.
            text.setPadding(dpToPxInt(10), dpToPxInt(3), dpToPxInt(10), text.paddingBottom)
            content.setBackgroundResource(R.drawable.ic_message_vip_in)
            ((avatar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The avatar's top margin is 7dp for VIP rows and 0 otherwise, with the other
                // margins kept.
                setMargins(leftMargin, dpToPxInt(7), rightMargin, bottomMargin)
            })
        } else {
            text.setPadding(0, 0, 0, text.paddingBottom)
            content.setBackgroundResource(R.drawable.message_item_incoming)
            ((avatar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(leftMargin, 0, rightMargin, bottomMargin)
            })
        }
    }

    override fun buildContent(content: FrameLayout) {
        // Inflates the text layout directly into the content frame, so the findViewById lookups
        // below search inside it.
        View.inflate(itemView.context, R.layout.message_list_incoming_text, content)
        text = content.findViewById(R.id.message_item_incoming_text)
        delete = content.findViewById(R.id.message_item_incoming_text_delete)
    }
}
