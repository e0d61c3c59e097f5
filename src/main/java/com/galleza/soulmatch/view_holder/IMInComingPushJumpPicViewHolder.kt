/*
 * Binds an incoming push message that shows a picture with a title, a body and a jump text.
 * bindMessage strips the item's horizontal margins and padding and loads the picture. It then sets
 * the three texts on the main thread, formatting each with highlightAnalysis, before handing off
 * to the base binding. buildContent fills the content frame with the picture layout.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.util.highlightAnalysis
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class IMInComingPushJumpPicViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        val pushJumpContent = message.contentBody.pushJumpContent

        // The as-cast throws ClassCastException if the item's layout params are not
        // MarginLayoutParams.
        itemView.layoutParams.apply {
            (this as ViewGroup.MarginLayoutParams).apply {
                marginStart = 0
                marginEnd = 0
                itemView.layoutParams = this
            }
        }
        itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)

        content.apply {

            background = null
            findViewById<SafetySimpleDraweeView>(R.id.messagePushImg)
                .setImageURI(pushJumpContent.pic)
            // The three texts are set one after another. If a withTimeout block times out, the
            // coroutine is cancelled, and that field and the ones after it keep their earlier
            // text.
            MainScope().launch {

                (findViewById(R.id.messagePushTitle) as TextView).text = withTimeout(300L) {
                    highlightAnalysis(pushJumpContent.title, pushJumpContent.titleHighlights)
                }
                (findViewById(R.id.messagePushContent) as TextView).text = withTimeout(300L) {
                    highlightAnalysis(pushJumpContent.content, pushJumpContent.contentHighlights)
                }

                (findViewById(R.id.messagePushJumpText) as TextView).text = withTimeout(300L) {
                    highlightAnalysis(pushJumpContent.jumpText, pushJumpContent.jumpTextHighlights)
                }
            }

        }


        // The base binding runs only after this setup, and its returned holder is passed back.
        return super.bindMessage(message, actions)
    }


    override fun buildContent(content: FrameLayout) {
        // Padding is cleared before inflating, so the picture layout reaches the frame's edges.
        content.setPadding(0, 0, 0, 0)
        View.inflate(itemView.context, com.galleza.localmeet.R.layout.message_list_push_pic, content)
    }

}
