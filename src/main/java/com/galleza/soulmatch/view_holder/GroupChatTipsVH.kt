/*
 * Shows a system tip row: the tips layout is inflated into the item view at construction. bind
 * puts the tip text in place at once, then swaps in highlighted text built on a background thread,
 * whose job is tied to lifeOwner.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cache.attachToOwner
import app.lifecycle.AttachedLiveDataOwner
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class GroupChatTipsVH(itemView: View) : GroupChatViewHolder(itemView) {

    internal val lifeOwner = AttachedLiveDataOwner(itemView)

    lateinit var tips: TextView

    /**
     * tips is set only when itemView is a ViewGroup; otherwise the first bind throws
     * UninitializedPropertyAccessException when it reads tips.
     */
    init {
        if (itemView is ViewGroup) {
            View.inflate(itemView.context, R.layout.group_chat_tips, itemView)
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val tipsContent = message.parsedContent().tipsContent
        tips.text = tipsContent.content
        // Build the highlighted text in the background, then show it on the main thread
        GlobalScope.launch(Dispatchers.Default) {
            // If the analysis takes over 300 ms it is cancelled and the plain tips text stays shown.
            val sequence = withTimeout(300) { highlightAnalysis(tipsContent.content, tipsContent.highlights, groupChatActionBuilder) }
            launch(Dispatchers.Main) {
                tips.text = sequence
                // LinkMovementMethod lets clickable spans in the highlighted text respond to taps.
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }.attachToOwner(lifeOwner)
    }
}
