/*
 * Shows incoming gifts as a vertical stack of bubble channels and queues any surplus. pushGift
 * picks the first channel that is free or already showing the same sender and combo code. A free
 * channel is filled by ChannelViewHolder.bind, and a matching one is refreshed by replaceGift.
 * Each shown bubble schedules an exit job that waits the configured delay, slides the bubble out
 * to the left, marks the channel free and hands it the next queued gift through nextBubble. Each
 * holder's free flag, comboKey, exit job and exit animator are the shared state these steps read
 * and reset.
 */
package com.galleza.soulmatch.link.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.galleza.localmeet.R
import com.galleza.soulmatch.R as SoulmatchR
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.ViewLifecycleJob
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import i.f.c.link.gift.GiftBubbleBean
import app.cache.attachToView

import app.click.ClickGuard
import app.log.Logger2

import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LinkGiftBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the sender's uid when a bubble's avatar is tapped; it is read at tap time, so it
     * can be set or replaced after bubbles are bound.
     */
    var avatarAction: ((Int) -> Unit)? = null

    /**
     * Called with the whole gift when a bubble's body is tapped; while null, taps do nothing.
     */
    var contentAction: ((GiftBubbleBean) -> Unit)? = null

    /**
     * One holder per channel, in top-to-bottom order; pushGift searches in this order, so earlier
     * channels are preferred.
     */
    private val holders = mutableListOf<ChannelViewHolder>()
    private val bubbleCount: Int
    /**
     * Seconds a bubble stays after its last update; makeExitJob multiplies it by 1000, so the
     * default 3 gives 3000 ms.
     */
    private val exitDelay: Int

    /**
     * Gifts that arrived while every channel was busy with another combo; nextBubble drains them
     * one at a time as channels free up.
     */
    private val giftQueue = LinkedList<GiftBubbleBean>()

    /**
     * Drives one channel's view: free is false from bind until the exit slide finishes, and
     * comboKey lets later gifts of the same combo update the bubble in place.
     */
    inner class ChannelViewHolder(private val itemView: View) {
        var free = true

        val avatarView: SafetySimpleDraweeView = itemView.findViewById(SoulmatchR.id.bubbleAvatar)
        val sendNickView: TextView = itemView.findViewById(SoulmatchR.id.bubbleSendNick)

        val receiveNickView: TextView = itemView.findViewById(SoulmatchR.id.bubbleReceiveNick)
        val giftPicView: SafetySimpleDraweeView = itemView.findViewById(SoulmatchR.id.bubbleGiftPic)
        val comboTextView: TextView = itemView.findViewById(SoulmatchR.id.bubbleComboText)
        val numView: TextView = itemView.findViewById(SoulmatchR.id.bubbleNum)
        private val numLayout: LinearLayout = itemView.findViewById(SoulmatchR.id.bubbleNumLayout)
        var comboKey: String? = null
        private var exitJob: Job? = null
        private var exitAnimator: Animator? = null

        init {
            // Scaling of the count pivots on its left edge, 50 dp down, so the pop grows
            // rightward; the view starts INVISIBLE rather than GONE so the channel keeps its space
            // in the stack.
            numLayout.pivotX = 0f
            numLayout.pivotY = dpToPxInt(50).toFloat()
            itemView.visibility = View.INVISIBLE
        }

        // Updates a busy channel with a later gift of its combo. The pending exit is cancelled
        // first so the bubble is not dropped mid-update. If the slide-out has started, it is
        // cancelled and the view slides back from its current offset; the slide's listener then
        // sees the cancel, so the channel stays busy. Only the count changes, while avatar, names
        // and picture stay from bind.
        fun replaceGift(gift: GiftBubbleBean) {
            exitJob?.cancel()

            if (exitAnimator != null) {
                resetExitAnim()
            }

            numView.clearAnimation()
            numView.text = "${gift.giftContent.seq}"

            val set = AnimatorSet()

            val animX = ObjectAnimator.ofFloat(numLayout, View.SCALE_X, 1.6f, 0.8f, 1.2f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }

            val animY = ObjectAnimator.ofFloat(numLayout, View.SCALE_Y, 1.6f, 0.8f, 1.2f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }

            val enter = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 0f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 300
            }

            val alive = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 1f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 600
            }

            // The scale goes 1.6, 0.8, 1.2, 1 over 900 ms while alpha fades in over the first 300
            // ms; alive then holds alpha at 1 from 900 ms to 1500 ms.
            set.play(animX)
                    .with(animY)
                    .with(enter)
            set.play(alive).after(animX)

            set.start()
            // The countdown restarts at once, so the bubble leaves exitDelay seconds after this
            // update.
            exitJob = makeExitJob()
        }

        @SuppressLint("SetTextI18n")
        fun bind(gift: GiftBubbleBean) {
            free = false

            // A blank comboCode leaves comboKey null, which never equals the non-null key pushGift
            // builds, so such gifts never join an existing bubble.
            comboKey = if (gift.giftContent.comboCode.isBlank()) {
                null
            } else {
                "${gift.sendUid}:${gift.giftContent.comboCode}"
            }

            // If a user model is not loaded, that nick and avatar are left as they were, which may
            // be from the previous gift in this channel.
            UserModelRepositoryGlue.getInstance(gift.sendUid).user?.let { user ->
                avatarView.setImageURI(user.portrait)
                sendNickView.text = user.nick.ellipsizeWith(6)

            }
            UserModelRepositoryGlue.getInstance(gift.receiveUid).user?.let { user ->
                receiveNickView.text = "送 ${user.nick.ellipsizeWith(6)}"
            }

            val pic = GiftResourceManager.manager.getSpineResPic(gift.giftContent.resId)

            giftPicView.setImageURI(pic)
            // Rapid repeated clicks are ignored; each action runs on the main thread bound to the clicked view.
            avatarView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    avatarAction?.invoke(gift.sendUid)
                }
                job.attachToView(view)
            }
            itemView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    contentAction?.invoke(gift)
                }
                job.attachToView(view)
            }

            val isCombo = gift.giftContent.type == GiftType.COMBO.value

            comboTextView.visibility = if (isCombo) View.VISIBLE else View.GONE
            // Combo gifts show their running seq; a combo with seq 0, or any other type, shows
            // giftNum instead, e.g. a combo with seq 0 and giftNum 5 shows 5.
            numView.text = "${
                when (isCombo && gift.giftContent.seq != 0) {
                    true -> gift.giftContent.seq
                    false -> gift.giftContent.giftNum
                }
            }"
            itemView.visibility = View.VISIBLE

            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_bubble_in)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Replaces any exit job set by a replaceGift during the entry animation, so
                    // only one countdown is pending.
                    exitJob?.cancel()
                    exitJob = makeExitJob()
                }

                override fun onAnimationStart(animation: Animation?) {
                }

            })
            itemView.startAnimation(anim)
        }


        // Returns a sliding-out bubble to its resting position over 350 ms; cancelling the exit
        // animator first keeps its end listener from freeing the channel.
        fun resetExitAnim() {
            Logger2.log(buildLogMessage("GroupChatGiftBubbleView doReExitAnim translationX: ${itemView.translationX}"))
            exitAnimator?.cancel()
            exitAnimator = null
            ObjectAnimator.ofFloat(itemView, "translationX", itemView.translationX, 0f)
                    .apply {
                        duration = 350
                        start()
                    }
        }

        // Waits exitDelay seconds on the main thread, then starts the slide-out; the job is
        // attached to the outer view, and bind and replaceGift cancel and replace it.
        private fun makeExitJob(): ViewLifecycleJob = MainScope().launch {
            delay(exitDelay * 1000L)
            unbind()
        }.attachToView(this@LinkGiftBubbleView)

        private fun unbind() {
            Logger2.log(buildLogMessage("GroupChatGiftBubbleView unbind"))
            // Slides the bubble left by its full width over 700 ms, e.g. a 300 px wide bubble ends
            // at -300. Only an uncancelled end hides it, resets the offset, clears comboKey, frees
            // the channel and offers it the next queued gift. Android calls onAnimationEnd after
            // onAnimationCancel too, hence the flag.
            exitAnimator = ObjectAnimator.ofFloat(itemView, "translationX", 0f, -itemView.width.toFloat())
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            private var cancelled: Boolean = false

                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                if (cancelled) {
                                    return
                                }
                                itemView.visibility = View.INVISIBLE
                                itemView.translationX = 0f
                                exitAnimator = null
                                comboKey = null
                                free = true
                                nextBubble(this@ChannelViewHolder)
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                cancelled = true
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }

                        })
                        duration = 700
                        start()
                    }
        }
    }

    init {
        orientation = VERTICAL

        // Attribute 0: number of bubble channels, attribute 1: seconds before a bubble exits
        val array = context.obtainStyledAttributes(attrs, SoulmatchR.styleable.GroupChatGiftBubbleView)
        // Defaults are 2 channels and 3 seconds when the attributes are absent.
        bubbleCount = array.getInteger(0, 2)
        exitDelay = array.getInteger(1, 3)
        array.recycle()

        // Each channel view is followed by an 8 dp Space, so with the default 2 channels the
        // children are item, space, item, space.
        repeat(bubbleCount) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_group_char_gift_bubble, this, false)

            addView(itemView)

            holders.add(ChannelViewHolder(itemView))

            addView(Space(context), LayoutParams(0, dpToPxInt(8)))
        }
    }

    /**
     * A free holder gets a full bind; a busy one reaches here from pushGift only because its
     * comboKey matched, so just the count is refreshed.
     */
    private fun addBubble(gift: GiftBubbleBean, holder: ChannelViewHolder) {
        Logger2.log(buildLogMessage("GroupChatGiftBubbleView: addBubble holderIsFree: ${holder.free}"))
        if (holder.free) {
            holder.bind(gift)
        } else {
            holder.replaceGift(gift)
        }
    }

    /**
     * Called when a channel finishes exiting; the head of the queue goes to this just-freed
     * channel without checking whether another busy channel holds the same combo.
     */
    private fun nextBubble(holder: ChannelViewHolder) {
        Logger2.log(buildLogMessage("GroupChatGiftBubbleView: nextBubble"))
        if (giftQueue.isEmpty()) {
            return
        }
        val next = giftQueue.poll()
        addBubble(next, holder)
    }

    fun pushGift(gift: GiftBubbleBean) {
        Logger2.log(buildLogMessage("GroupChatGiftBubbleView: pushGift union: ${gift.sendUid}:${gift.giftContent.comboCode}"))
        val comboKey = "${gift.sendUid}:${gift.giftContent.comboCode}"
        // The first holder in list order that is free or on the same combo wins, so a free channel
        // above a matching busy one receives the gift as a new bubble.
        val holder = holders.firstOrNull { it.free || it.comboKey == comboKey }

        if (holder != null) {
            addBubble(gift, holder)
        } else {
            // offer adds at the tail and poll takes the head, so queued gifts are shown in
            // arrival order.
            giftQueue.offer(gift)
        }
    }
}
