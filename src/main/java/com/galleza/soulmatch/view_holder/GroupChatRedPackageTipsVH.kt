/*
 * Renders a red-package tip line. The plain text appears at once, then a background coroutine
 * builds a highlighted version and swaps it in on the main thread. The job is tied to an owner
 * attached to the item view.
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

class GroupChatRedPackageTipsVH(itemView: View) : GroupChatViewHolder(itemView) {
  lateinit var tips: TextView
  internal val lifeOwner = AttachedLiveDataOwner(itemView)

  init {
    (itemView as? ViewGroup)?.let { parent ->
      View.inflate(parent.context, R.layout.group_chat_red_package_tips, parent)
      tips = itemView.findViewById(R.id.redPackageTips)
    }
  }

  override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
    val tipsContent = message.parsedContent().tipsContent
    tips.text = tipsContent.content
    GlobalScope.launch(Dispatchers.Default) {
      // Highlighting is given at most 300 ms
      val ssb = withTimeout(300L) {
        highlightAnalysis(tipsContent.content, tipsContent.highlights, groupChatActionBuilder)
      }
      // If withTimeout expires, the coroutine is cancelled before this point and the plain text
      // stays.
      launch(Dispatchers.Main) {
        tips.text = ssb
        tips.movementMethod = LinkMovementMethod.getInstance()
      }
    }.attachToOwner(lifeOwner)
  }
}
