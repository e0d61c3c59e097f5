/*
 * Binds an incoming group chat text message into its row. bind runs the superclass binding first.
 * An illegal message then shows only the delete label. Otherwise bind chooses VIP or normal bubble
 * styling and a top margin on chatContent. It then builds the highlighted text on a background
 * coroutine capped at 300 ms and sets the result on the main thread. That job is passed to
 * attachToOwner with lifeOwner. bindContent inflates the text layout into the given frame.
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
import com.galleza.soulmatch.R.id
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class GroupChatTextInVH(
    itemView: View
) : GroupChatInComingViewHolder(itemView) {
    private val textRoot: FrameLayout = itemView.findViewById(id.groupTextRoot)
    private val text: TextView = itemView.findViewById(id.groupChatTexts)
    private val del: TextView = itemView.findViewById(id.groupChatTextDelete)

    override fun bind(
        message: GroupChatBean,
        actions: SparseArray<((GroupChatBean) -> Unit)>
    ) {
        super.bind(message, actions)
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            // Clears text that an earlier bind on this holder may have left behind.
            text.text = ""
        } else {
            // VIP uses a 12 dp top margin with the bubble on the TextView; otherwise 25 dp with
            // the bubble on the root. Each branch clears the other background so a reused holder
            // never shows both.
            if (isVip) {
                (chatContent.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(
                        leftMargin, dpToPxInt(12), rightMargin, bottomMargin
                    )
                }
                text.setBackgroundResource(R.drawable.ic_group_message_vip_in)
                textRoot.background = null
            } else {
                (chatContent.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(
                        leftMargin, dpToPxInt(25), rightMargin, bottomMargin
                    )
                }
                text.background = null
                textRoot.setBackgroundResource(R.drawable.message_item_incoming)
            }

            del.visibility = View.GONE
            with(message.parsedContent().textContent) {
                GlobalScope.launch(Dispatchers.Default) {
                    // If highlightAnalysis runs past 300 ms, sequence is null and the TextView is
                    // left empty.
                    val sequence = withTimeoutOrNull(300) {
                        highlightAnalysis(this@with.content, this@with.highlights, groupChatActionBuilder)
                    }
                    launch(Dispatchers.Main) {
                        text.text = sequence
                        // Lets any clickable spans in the highlighted text respond to taps.
                        text.movementMethod = LinkMovementMethod.getInstance()
                    }
                }.attachToOwner(lifeOwner)
            }
        }
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_incoming_text, content)
    }
}
