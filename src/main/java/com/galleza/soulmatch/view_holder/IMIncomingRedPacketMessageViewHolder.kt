/*
 * Displays an incoming red-packet message on top of the incoming text message holder. buildContent
 * inflates the red-packet layout into the content frame, points text and delete at views inside
 * it, and restyles the status image with the red-packet icon. Each bind runs the parent binding
 * first, then shows that status image and gives it a click listener that ignores rapid repeat
 * taps.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.dpToPx
import com.galleza.soulmatch.util.dpToPxInt
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIncomingRedPacketMessageViewHolder(itemView: View) : IMIncomingTextMessageViewHolder(itemView) {
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder =
        super.bindMessage(message, actions).also {
            // This runs after super.bindMessage, so this visibility is the one that takes effect
            // on every bind.
            status.visibility = View.VISIBLE
            status.setOnClickListener { view ->
                // Ignore repeated clicks
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                }.attachToView(view)
            }
        }

    override fun buildContent(content: FrameLayout) {
        // The layout is attached straight into content, so the lookups below find their views in
        // the red-packet layout; super.buildContent is not called here.
        View.inflate(itemView.context, R.layout.message_list_incoming_red_package, content)
        this.text = content.findViewById<TextView>(R.id.message_item_incoming_text)

        this.delete = content.findViewById<TextView>(R.id.message_item_incoming_text_delete)

        // Each side gets 1.5 dp, and toInt truncates the result, e.g. at density 2 this is 3.0
        // which becomes 3 px.
        status.setPadding(dpToPx(1.5f).toInt(), dpToPx(1.5f).toInt(), dpToPx(1.5f).toInt(), dpToPx(1.5f).toInt())
        // The cast requires status to sit in a ConstraintLayout; any other parent throws
        // ClassCastException here.
        status.layoutParams.let {
            (it as ConstraintLayout.LayoutParams).setMarginStart(dpToPxInt(5))
        }
        status.setImageResource(R.mipmap.icon_red_packets)
    }
}
