/*
 * Binds one chat message to a RecyclerView row: an optional date header, a tip line with coloured
 * or tappable phrases, a failure marker, and taps routed through a table of callbacks keyed by
 * integer codes. bindMessage is the entry point. It clears old live data and bumps a bind token so
 * that a tip built on a background coroutine is applied only if the row has not been rebound
 * since. It then wires the click listeners and installs an attach listener that forwards to the
 * onViewAttached and onViewDetached hooks. The companion Config maps message type codes, positive
 * or negated, to the concrete holder classes; subclasses fill in buildContent.
 */
package com.galleza.soulmatch.view_holder

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.log.Logger2
import lib.core.base.network.state.info.NetworkInfo2
import app.cache.TimeOfDayFormatter
import app.cache.attachToView
import app.chat.holder.MessageViewHolderConfig
import app.lifecycle.AttachedLiveDataOwner

import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.fetchImageSpan
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Base for every chat row holder; subclasses supply the content area and may override the bind,
 * unbind and attach hooks.
 */
abstract class IMMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {
    /**
     * Shared formatter used only for the header date text.
     */
    val formatter = TimeOfDayFormatter.instance

    /**
     * When false, the tip line and failure marker stay hidden, content tap and long press do
     * nothing, and no status listener is installed.
     */
    var supportType: Boolean = true
    /**
     * Cleared at the start of each bind so observers registered for the previous message stop
     * driving this row.
     */
    internal val lifeOwner = AttachedLiveDataOwner(itemView)
    /**
     * Counts binds; a background tip job captures the value and applies its result only if it
     * still matches, so a recycled row never shows a stale tip.
     */
    private var tipsBindToken = 0
    /**
     * Kept so the next bind can remove the previous listener; without this, hooks for both the old
     * and the new message would fire.
     */
    private var attachListener: View.OnAttachStateChangeListener? = null

    open fun bindMessage(message: MessageBean,actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        lifeOwner.clearLiveData()
        // Example: binding message A takes token 1, then the row is rebound to B (token 2) before
        // A's spannable is built; A's job sees 1 != 2 and drops its result.
        val token = ++tipsBindToken
        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            dateSpace.visibility = View.VISIBLE
            val createTime = message.createTime
            // more than 10 digits means the time is already in milliseconds
            date.text = if (createTime.toString().length>10){
                formatter.format(Date(createTime.toLong()))
            } else {
                // A 10-digit value such as 1700000000 is treated as seconds and scaled by 1000; a
                // 13-digit value was already passed to Date unchanged above.
                formatter.format(Date(createTime * 1000L))
            }
        } else {
            date.visibility = View.GONE
            dateSpace.visibility = View.GONE
            // Cleared so a recycled row that had a header does not keep the old date.
            date.text = ""
        }
        // Whitespace-only tips count as empty, which hides the line and clears its text.
        if (!message.contentBody.tips.isBlank() && supportType) {
            error.visibility = View.VISIBLE
            // Built on the IO dispatcher because buildSpannable is a suspend call that may fetch
            // an image span; both the outer and inner jobs are attached to itemView.
            GlobalScope.launch(Dispatchers.IO) {
                val result = buildSpannable(message,actions)
                MainScope().launch {
                    // Drops the result if bindMessage has run again since this job started.
                    if (token != tipsBindToken) return@launch
                    error.text = result
                    // LinkMovementMethod is what lets ClickableSpan receive taps in a TextView;
                    // the transparent highlight removes the pressed-text background.
                    error.movementMethod = LinkMovementMethod.getInstance()
                    error.highlightColor = Color.TRANSPARENT
                }.attachToView(itemView)
            }.attachToView(itemView)
        } else {
            error.visibility = View.GONE
            // The error view is made visible again before the new text arrives, so clearing here
            // keeps a recycled row from flashing the previous tip.
            error.text = ""
        }

        // The marker appears when a local send failed or deleteFlag is 5; the two log lines only
        // record the state and network connectivity.
        if ((message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal || message.deleteFlag == 5) && supportType) {
            Logger2.log("cww","感叹号出现===message.messageStatus=="+message.messageStatus+"~message.deleteFlag=="+message.deleteFlag+"~supportType=="+supportType)
            Logger2.log("cww","感叹号出现===netstatus=="+ NetworkInfo2.isNetworkConnected())
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }
        // The action table must hold a callback for key 1, because the result of get is invoked
        // directly.
        avatar.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            // The callback runs in a coroutine on the main dispatcher after the fast-click filter;
            // the job is attached to the tapped view.
            GlobalScope.launch(Dispatchers.Main) {
                actions.get(1).invoke(message)
            }.attachToView(it)
        }
        content.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            // supportType is checked inside the coroutine, so its value when the job runs decides
            // whether action 4 fires.
            GlobalScope.launch(Dispatchers.Main) {
                if (supportType){
                    actions.get(4).invoke(message)
                }
            }.attachToView(it)
        }
        // Unlike the taps, long press has no fast-click filter. It returns true to consume the
        // event even when supportType is false and action 16 is skipped.
        content.setOnLongClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                if (supportType) {
                    actions.get(16).invoke(message)
                }
            }.attachToView(it)
            true
        }
        // When deleteFlag is 5 the marker can still show, but this bind installs no tap handler
        // for action 2.
        if (message.deleteFlag != 5 && supportType){
            status.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    actions.get(2).invoke(message)
                }.attachToView(it)
            }
        }

        // Removes the listener from the previous bind before adding the new one, so only the
        // current message reaches the hooks.
        attachListener?.let { itemView.removeOnAttachStateChangeListener(it) }
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                onViewAttached(message)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                // The listener removes itself on the first detach, so a later re-attach without a
                // new bind does not call onViewAttached again.
                itemView.removeOnAttachStateChangeListener(this)
                onViewDetached(message)
            }
        }
        attachListener = listener
        itemView.addOnAttachStateChangeListener(listener)

        // Returns the holder so callers can chain calls.
        return this
    }



    /**
     * No-op hook for subclasses.
     */
    open fun unbindMessage(message: MessageBean) {

    }

    /**
     * Drops the four listeners set in bindMessage, which also releases the message and action
     * table their lambdas captured.
     */
    open fun unbindContent() {
        avatar.setOnClickListener(null)
        content.setOnClickListener(null)
        content.setOnLongClickListener(null)
        status.setOnClickListener(null)
    }

    /**
     * Called each time the row is attached after a bind, with the bound message; no-op by default.
     */
    open fun onViewAttached(message: MessageBean) {

    }

    /**
     * Called on the first detach after a bind; no-op by default.
     */
    open fun onViewDetached(message: MessageBean) {

    }

    /**
     * Subclasses place their message-specific views into the given container.
     */
    abstract fun buildContent(container: FrameLayout)

    /**
     * These getters call findViewById on every access. Each subclass layout must contain these ids
     * or the non-null return types fail at runtime.
     */
    val context: Context get() = itemView.context
    val itemBg: ConstraintLayout get() = itemView.findViewById(R.id.message_item_outgoing)
    val date: TextView get() = itemView.findViewById(R.id.message_item_date)
    val dateSpace: View get() = itemView.findViewById(R.id.messageItemSpace)
    val error: TextView get() = itemView.findViewById(R.id.message_item_error)
    val avatar: SafetySimpleDraweeView get() = itemView.findViewById(R.id.message_item_avatar)
    val status: ImageView get() = itemView.findViewById(R.id.message_item_status)
    val content: FrameLayout get() = itemView.findViewById(R.id.message_item_content)
    val other: FrameLayout get() = itemView.findViewById(R.id.message_item_other)



    /**
     * Builds the tip text: an optional leading image, then the tips string, then colour or click
     * spans over each highlight phrase. Each phrase is searched from the end of the previous
     * match. Example: tips "tap here or here" with highlights ["here","here"] puts the first span
     * at 4..8; the second search starts at 8 and finds 12..16.
     */
    suspend fun buildSpannable(bean: MessageBean,array: SparseArray<(MessageBean) -> Unit>): CharSequence {
        val content = bean.contentBody
        val highlight = content.highlight
        val tips = content.tips
        val links = content.links
        val tipsImg = content.tipsImg
        val builder = SpannableStringBuilder()
        if (!tipsImg.isBlank()){
            val imageSpan = fetchImageSpan(tipsImg, dpToPxInt(20))
            if (imageSpan != null){
                // The placeholder text carries the image span; the trailing space separates it
                // from the tip.
                builder.append("[img]",imageSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
            }
        }
        builder.append(tips)
        if (highlight.isEmpty()) {
            // With no highlight phrases the plain tips (plus any image) are returned.
            return builder
        }
        val highlightColor = Color.parseColor("#FFFF5972")
        val linkColor = Color.parseColor("#FFDB8CFD")
        var start = 0
        var end = 0
        // Links are paired with highlights by index only when both lists have the same size;
        // otherwise every phrase just gets the highlight colour.
        val hasLink = highlight.size == links.size
        for ((index, link) in highlight.withIndex()) {
            if (!TextUtils.isEmpty(link)) {
                val indexOf = builder.indexOf(link, end)
                start = indexOf
                // A phrase that is not found is skipped, and end stays put so the next search
                // starts from the last match.
                if (indexOf < 0) continue
                end = indexOf + link.length
                val url = if (hasLink) links[index] else ""
                // A blank link for this phrase means colour only, with no click.
                if (url.isBlank()) {
                    builder.setSpan(ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    //可点击的事件
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            if (ClickGuard.isFastClick(widget)){
                                return
                            }
                            // The page name from the link picks an action code: charge 256, call
                            // 32, inviteVerify 64, goTaskCenter 512, videocall 128. Any other page
                            // is opened through the router with the application context.
                            val pageName = RouterComponent.getPNameFromUrl(url)
                            when (pageName) {
                                "charge" -> {
                                    array.get(256).invoke(bean)
                                }
                                "call" -> {
                                    array.get(32).invoke(bean)
                                }
                                "inviteVerify" -> {
                                    array.get(64).invoke(bean)
                                }
                                "goTaskCenter" -> {
                                    array.get(512).invoke(bean)
                                }
                                "videocall" -> {
                                    array.get(128).invoke(bean)
                                }
                                else -> {
                                    RouterComponent.startRouterActivity(
                                        GlobalContext.getApplication(),
                                        url,
                                        false
                                    )

                                }
                            }

                        }

                        // Draws the link in its own colour without the default underline.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = linkColor
                            ds.isUnderlineText = false
                        }
                    }
                    builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
            }
        }
        return builder
    }

    companion object {
        /**
         * Keyed by message type value: the positive key picks the outgoing holder and the negated
         * key the incoming one. LINK and VIDEO_LINK reuse the text holders.
         */
        val Config = SparseArray<MessageViewHolderConfig>().apply {
            this.put(MessageType.TEXT.value,
                MessageViewHolderConfig(
                    MessageType.TEXT.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.TEXT.value,
                MessageViewHolderConfig(
                    -MessageType.TEXT.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            this.put(MessageType.IMAGE.value,
                MessageViewHolderConfig(
                    MessageType.IMAGE.value,
                    IMOutgoingImageMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.IMAGE.value,
                MessageViewHolderConfig(
                    -MessageType.IMAGE.value,
                    IMIncomingImageMessageViewHolder::class.java
                )
            )
            this.put(MessageType.VOICE.value,
                MessageViewHolderConfig(
                    MessageType.VOICE.value,
                    IMOutgoingVoiceMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.VOICE.value,
                MessageViewHolderConfig(
                    -MessageType.VOICE.value,
                    IMIncomingVoiceMessageViewHolder::class.java
                )
            )
            this.put(MessageType.GIFT.value,
                MessageViewHolderConfig(
                    MessageType.GIFT.value,
                    IMOutgoingGiftMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.GIFT.value,
                MessageViewHolderConfig(
                    -MessageType.GIFT.value,
                    IMIncomingGiftMessageViewHolder::class.java
                )
            )
            this.put(MessageType.LINK.value,
                MessageViewHolderConfig(
                    MessageType.LINK.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.LINK.value,
                MessageViewHolderConfig(
                    -MessageType.LINK.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            this.put(MessageType.RED_PACKET.value,
                MessageViewHolderConfig(
                    MessageType.RED_PACKET.value,
                    IMOutgoingRedPacketMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.RED_PACKET.value,
                MessageViewHolderConfig(
                    -MessageType.RED_PACKET.value,
                    IMIncomingRedPacketMessageViewHolder::class.java
                )
            )
            this.put(MessageType.TIPS.value,
                MessageViewHolderConfig(
                    MessageType.TIPS.value,
                    IMOutgoingTipsMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.TIPS.value,
                MessageViewHolderConfig(
                    -MessageType.TIPS.value,
                    IMInComingTipsMessageViewHolder::class.java
                )
            )
            this.put(MessageType.VIDEO_LINK.value,
                MessageViewHolderConfig(
                    MessageType.VIDEO_LINK.value,
                    IMOutgoingTextMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.VIDEO_LINK.value,
                MessageViewHolderConfig(
                    -MessageType.VIDEO_LINK.value,
                    IMIncomingTextMessageViewHolder::class.java
                )
            )
            this.put(MessageType.TEASE_GIFT.value,
                MessageViewHolderConfig(
                    MessageType.TEASE_GIFT.value,
                    IMOutgoingTeaseGiftMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.TEASE_GIFT.value,
                MessageViewHolderConfig(
                    -MessageType.TEASE_GIFT.value,
                    IMIncomingTeaseGiftMessageViewHolder::class.java
                )
            )
            this.put(MessageType.LUCK_GIFT.value,
                MessageViewHolderConfig(
                    MessageType.LUCK_GIFT.value,
                    IMOutgoingLuckGiftMessageViewHolder::class.java
                )
            )
            this.put(-MessageType.LUCK_GIFT.value,
                MessageViewHolderConfig(
                    -MessageType.LUCK_GIFT.value,
                    IMIncomingLuckGiftMessageViewHolder::class.java
                )
            )
            // Push-jump types are registered only under negated keys.
            this.put(-MessageType.PUSH_JUMP.value,
                MessageViewHolderConfig(
                    MessageType.PUSH_JUMP.value,
                    IMInComingPushJumpViewHolder::class.java
                )
            )
            this.put(-MessageType.PUSH_JUMP_PIC.value,
                    MessageViewHolderConfig(
                            MessageType.PUSH_JUMP.value,
                            IMOutgoingUserInfoViewHolder::class.java
                    )
            )
            // USER_INFO is registered only under its positive key.
            this.put(MessageType.USER_INFO.value,
                MessageViewHolderConfig(
                    MessageType.USER_INFO.value,
                    IMOutgoingUserInfoViewHolder::class.java
                )
            )
        }
    }
}
