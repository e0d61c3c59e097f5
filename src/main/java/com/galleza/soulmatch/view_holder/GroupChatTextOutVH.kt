/*
 * Renders an outgoing group text message inside the content frame passed to bindContent. bind runs
 * super.bind first. An illegal message then only shows the delete marker. Any other message gets a
 * VIP or regular bubble style and its plain text at once. A highlighted version built on a
 * background thread replaces that text later, with the job attached to lifeOwner. isVip,
 * chatContent and lifeOwner come from the base holder.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.cache.attachToOwner
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatTextOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    private val textRoot: FrameLayout = itemView.findViewById(com.galleza.soulmatch.R.id.groupTextRoot)

    private val text: TextView = itemView.findViewById(com.galleza.soulmatch.R.id.groupChatTexts)

    private val del: TextView = itemView.findViewById(com.galleza.soulmatch.R.id.groupChatTextDelete)

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_outgoing_text, content)
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>): Unit = super.bind(message, actions).run {
        // The text is blanked and the marker shown, so nothing from an earlier bind of this view
        // stays visible.
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            text.text = ""
        } else {
            // VIP messages put the bubble drawable on the text view and use a 12 dp top margin,
            // while others put it on the root and use 25 dp; each branch clears the other
            // background.
            if (isVip) {
                (chatContent.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, 12.dpToPxInt(), rightMargin, bottomMargin)
                }
                textRoot.background = null
                text.setBackgroundResource(R.drawable.ic_group_message_vip_out)
            } else {
                (chatContent.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, 25.dpToPxInt(), rightMargin, bottomMargin)
                }
                textRoot.setBackgroundResource(R.drawable.message_item_outgoing)
                text.background = null
            }
            del.visibility = View.GONE
            val textContent = message.parsedContent().textContent
            text.text = textContent.content
            // Build the highlighted text in the background, then show it on the main thread
            GlobalScope.launch(Dispatchers.Default) {
                // If the analysis takes over 300 ms it is cancelled and the plain text is left
                // in place.
                val sequence = withTimeout(300) { highlightAnalysis(textContent.content, textContent.highlights, groupChatActionBuilder) }
                // This is launched as a child of the background job, so cancelling that job
                // through lifeOwner also drops this update.
                launch(Dispatchers.Main) {
                    text.text = sequence
                    text.movementMethod = LinkMovementMethod.getInstance()
                }
            }.attachToOwner(lifeOwner)
        }
    }

}
