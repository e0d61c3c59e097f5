/*
 * Shows an incoming group chat image on top of the base incoming binding. bind reads the parsed
 * image content. For a message flagged illegal, it shows the del view and removes the image's
 * click handler. Otherwise, it hides del, loads the URL and adds a click handler. That handler
 * skips rapid repeat taps, then runs the callback under key 4 on the main thread.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.R.id
import com.galleza.soulmatch.bean.GroupChatBean
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatImgInVH(
    itemView: View
) : GroupChatInComingViewHolder(itemView) {

    val image: SafetySimpleDraweeView = itemView.findViewById(id.groupChatImage)
    val del: View = itemView.findViewById<LinearLayout>(id.groupChatImageDelete)

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val vm = message.parsedContent().imageContent
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            image.setImageURI("")
            // Cleared so that a handler set by an earlier bind of this holder cannot fire for an
            // illegal message.
            image.setOnClickListener(null)
        } else {
            del.visibility = View.INVISIBLE
            val url = vm.url
            image.setImageURI(url)
            image.setOnClickListener { view ->
                // ignore repeated clicks in quick succession
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // SparseArray returns null for a missing key 4, so the tap then does nothing.
                    actions[4]?.invoke(message)
                }.attachToView(view)
            }
        }
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_incoming_image, content)
    }
}
