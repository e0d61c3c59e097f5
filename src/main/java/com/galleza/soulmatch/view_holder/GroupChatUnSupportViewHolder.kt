package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import app.cache.attachToOwner
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatUnSupportViewHolder(
    itemView: View
) : GroupChatTipsVH(itemView) {

    companion object {
        const val PARSE_TIMEOUT = 300L
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val textContent = message.parsedContent().textContent
        // Blank content skips parsing and shows a fixed update prompt instead.
        if (textContent.content.isBlank()) {
            tips.text = "当前版本暂不支持，请更新至最新版本"
        } else {
            tips.text = textContent.content
            // Parse the highlights in the background, then show the result on the main thread
            val supervisor = GlobalScope.launch(Dispatchers.Default) {
                // If parsing exceeds PARSE_TIMEOUT (300 ms), withTimeout cancels this coroutine
                // and the plain text set before launching stays shown.
                val ssb = withTimeout(PARSE_TIMEOUT) {
                    highlightAnalysis(
                        textContent.content, textContent.highlights, groupChatActionBuilder
                    )
                }

                // Views may only be touched on the main thread.
                launch(Dispatchers.Main) {
                    tips.text = ssb
                    // Needed so clickable spans in the highlighted text receive taps.
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            supervisor.attachToOwner(owner = lifeOwner)
        }
    }
}
