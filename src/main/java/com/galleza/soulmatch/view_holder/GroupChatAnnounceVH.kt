/*
 * Shows a group chat announcement. bind puts the plain text into the inflated tips view at once,
 * then computes a highlighted version on a background coroutine and swaps it in on the main
 * thread. The coroutine job is attached to lifeOwner, which is built around itemView.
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

class GroupChatAnnounceVH(itemView: View) : GroupChatViewHolder(itemView) {
    internal val lifeOwner: AttachedLiveDataOwner = AttachedLiveDataOwner(itemView)
    lateinit var tips: TextView

    /**
     * itemView must be a ViewGroup; otherwise nothing is inflated, tips stays uninitialized, and
     * bind throws when it sets the text.
     */
    init {
        (itemView as? ViewGroup)?.let {
            View.inflate(it.context, R.layout.group_chat_tips, it)
            tips = itemView.findViewById(R.id.groupChatError)
        }
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        val content = message.parsedContent().announceContent
        // Highlight parsing runs off the main thread with a 300 ms limit. On timeout the job ends
        // and tips keep the plain text.
        tips.text = content.content
        val job = GlobalScope.launch(Dispatchers.Default) {
            val text = withTimeout(300) {
                highlightAnalysis(content.content, content.highlights, groupChatActionBuilder)
            }
            // Views are touched only on the main thread; the movement method lets clickable spans
            // in the highlighted text respond to taps.
            launch(Dispatchers.Main) {
                tips.text = text
                tips.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        job.attachToOwner(lifeOwner)
    }
}
