/*
 * Shows an incoming push-jump message as a full-width card. buildContent inflates the push layout
 * into an unpadded content frame. bindMessage clears the margins and background, fills the title,
 * body and jump text from pushJumpContent with highlighting, and then hands off to the superclass
 * binding.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.highlightAnalysis

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingPushJumpViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val pushJumpContent = message.contentBody.pushJumpContent
        // The cast assumes the item has margin layout params; zero start and end margins let the
        // card span the whole row.
        itemView.layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 0
            marginEnd = 0
        }
        val content = this.content
        content.background = null
        // MainScope dispatches to the main thread later, so the texts appear after this method
        // returns. Each highlightAnalysis call gets 300 ms, and a timeout cancels the coroutine,
        // so any fields after it are not set.
        MainScope().launch {
            content.findViewById<TextView>(R.id.messagePushTitle).text = withTimeout(300) { highlightAnalysis(pushJumpContent.title, pushJumpContent.titleHighlights) }
            content.findViewById<TextView>(R.id.messagePushContent).text = withTimeout(300) { highlightAnalysis(pushJumpContent.content, pushJumpContent.contentHighlights) }
            content.findViewById<TextView>(R.id.messagePushJumpText).text = withTimeout(300) { highlightAnalysis(pushJumpContent.jumpText, pushJumpContent.jumpTextHighlights) }
        }
        return super.bindMessage(message, actions)
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, R.layout.message_list_push, content)
    }
}
