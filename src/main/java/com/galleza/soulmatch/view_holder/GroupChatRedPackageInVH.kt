/*
 * Shows an incoming red-package message in group chat. bindContent inflates the package layout
 * into the content frame and keeps it as rootView. bind then fills the text, status label, icon
 * and dimming from the parsed red package, and routes taps to the registered action. rootView is
 * read with a safe call, so the dimming only takes effect once bindContent has run.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatRedPackageInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
  val content: TextView = itemView.findViewById(R.id.redPackageContent)
  val status: TextView = itemView.findViewById(R.id.redPackageStatus)
  val img: ImageView = itemView.findViewById(R.id.redPackageImg)
  var rootView: View? = null

  override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
    super.bind(message, actions)

    // Taps that ClickGuard flags as fast are dropped; other taps run the action on the main thread
    // in a job handed to attachToView.
    this.itemView.setOnClickListener { view ->
      if (ClickGuard.isFastClick(view)) {
        return@setOnClickListener
      }

      GlobalScope.launch(Dispatchers.Main) {
        // The action registered under key 64 handles a click on the red package
        actions.get(64)?.invoke(message)
      }.attachToView(view)
    }

    message.parsedContent().redPackContent.let { redPackage ->
      content.text = redPackage.content.ellipsizeWith(9)
      // The label is hidden and the card kept fully opaque only when there is no status text and
      // the package is unclaimed; in every other case the card is dimmed to half opacity.
      if (redPackage.statusContent.isBlank() && !redPackage.hasGet()) {
        status.visibility = View.GONE
        rootView?.run { alpha = 1f }
      } else {
        status.visibility = View.VISIBLE
        status.text = when {
          redPackage.isEmpty() -> "已被领完"
          redPackage.hasGet() -> "已领取"
          redPackage.isPastDue() -> "已过期"
          else -> ""
        }
        rootView?.run { alpha = 0.5f }
      }

      img.setImageResource(
          if (redPackage.hasGet() || redPackage.isEmpty()) {
            R.mipmap.ic_red_package_open
          } else {
            R.mipmap.ic_red_package_unopen
          }
      )
    }
  }

  override fun bindContent(content: FrameLayout) {
    rootView = View.inflate(itemView.context, R.layout.include_group_chat_red_package, content)
    (content.layoutParams as ViewGroup.MarginLayoutParams).run {
      setMargins(marginStart, dpToPxInt(20), marginEnd, bottomMargin)
    }
  }
}
