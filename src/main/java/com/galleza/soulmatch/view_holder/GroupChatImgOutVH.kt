/*
 * Binds an outgoing group chat image after the base outgoing binding, and bindContent inflates the
 * outgoing image layout into the given frame. Illegal messages get a visible del view, a null
 * image URI and no click handler. Other messages get the parsed URL and a debounced click that
 * launches the key 4 callback on the main thread.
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

class GroupChatImgOutVH(
    itemView: View
) : GroupChatOutGoingViewHolder(itemView) {

    val image: SafetySimpleDraweeView = itemView.findViewById(id.groupChatImage)
    val del: View = itemView.findViewById<LinearLayout>(id.groupChatImageDelete)


    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        val vm = message.parsedContent().imageContent
        if (message.isIllegal()) {
            del.visibility = View.VISIBLE
            image.setImageURI(null as String?)
            image.setOnClickListener(null)
        } else {
            // INVISIBLE rather than GONE, so del still occupies its space in the layout.
            del.visibility = View.INVISIBLE
            val url = vm.url
            image.setImageURI(url)
            image.setOnClickListener { view ->
                // ignore repeated clicks in quick succession
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // If no callback is stored under key 4, get returns null and nothing runs.
                    actions[4]?.invoke(message)
                }.attachToView(view)
            }
        }
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.include_group_chat_outgoing_image, content)
    }
}
