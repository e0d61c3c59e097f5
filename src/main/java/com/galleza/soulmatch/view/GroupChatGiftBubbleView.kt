/*
 * Shows incoming group-chat gifts as a vertical stack of bubble rows that slide in, hold for a set
 * time, then slide out to the left. Gifts enter through pushGift, which sends each one to a row
 * already showing the same sender's combo, to a free row, or to a first-in-first-out queue when
 * every row is busy. Each ChannelViewHolder keeps its own row state: bind fills a free row,
 * refreshBubble updates the count on a busy one, and a coroutine timer calls unbind after the
 * hold. When a slide-out finishes, the row becomes free and nextBubble hands it the oldest queued
 * gift.
 */
package com.galleza.soulmatch.view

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
import app.cache.attachToView
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.ViewLifecycleJob
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList

/**
 * The row count and hold time are read only once in init, so changing them means creating the view
 * again.
 */
class GroupChatGiftBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Wraps one inflated bubble row; free and comboKey are the only state the outer view reads
     * when choosing a row.
     */
    inner class ChannelViewHolder(private val channelView: View) {

        private val avatar: SafetySimpleDraweeView = channelView.findViewById(R.id.bubbleAvatar)
        private val sendNick: TextView = channelView.findViewById(R.id.bubbleSendNick)
        private val receiverNick: TextView = channelView.findViewById(R.id.bubbleReceiveNick)
        val giftPic: SafetySimpleDraweeView = channelView.findViewById(R.id.bubbleGiftPic)
        val comboText: TextView = channelView.findViewById(R.id.bubbleComboText)
        val num: TextView = channelView.findViewById(R.id.bubbleNum)
        val numLayout: LinearLayout = channelView.findViewById(R.id.bubbleNumLayout)

        /**
         * Set false in bind and set back to true only when the slide-out animation ends.
         */
        var free = true
        /**
         * Holds "senderId:comboCode" for the combo on screen, e.g. sender 42 gives "42:" followed
         * by the code; null when the row is free or the gift had a blank combo code.
         */
        var comboKey: String? = null

        private var exitJob: Job? = null

        /**
         * Incremented on each bind, so user lookups started for an earlier gift can tell they are
         * stale and drop their result.
         */
        private var bindToken = 0

        /**
         * Non-null only while unbind's slide-out runs, which is how refreshBubble knows to pull
         * the row back.
         */
        private var translationAnimator: Animator? = null

        init {
            // Scaling pivots on the left edge and 50dp down, so the number grows to the right
            // rather than from its centre.
            numLayout.pivotX = 0F
            numLayout.pivotY = dpToPxInt(50).toFloat()

            // Rows start INVISIBLE rather than GONE, so they keep their layout space and the stack
            // height does not change as bubbles come and go.
            channelView.visibility = View.INVISIBLE
        }

        fun refreshBubble(gift: GroupChatBean) {
            // Cancelling the pending timer stops unbind from firing during the refresh; a new
            // timer is started at the end.
            exitJob?.cancel()
            // Bring a bubble that is sliding out back into place
            if (translationAnimator != null) {
                reExitAnim()
            }
            num.clearAnimation()


            // Only the count changes here; avatar, nicks, picture and comboKey stay as bind set
            // them, because a busy row only gets a refresh when its comboKey matched this sender
            // and combo.
            val seq = gift.parsedContent().giftContent.seq
            num.text = seq.toString()

            val animatorSet = AnimatorSet()

            val scaleXAnimator = ObjectAnimator.ofFloat(numLayout, SCALE_X, 1.6f, 0.8f, 1.2f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }
            val scaleYAnimator = ObjectAnimator.ofFloat(numLayout, SCALE_Y, 1.6f, 0.8f, 1.2f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }
            val alphaInAnimator = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 0f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 300
            }
            val alphaOutAnimator = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 1f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 600
            }
            // Scale X, scale Y and fade-in start together; the 1f-to-1f alpha animator begins when
            // the 900ms scale ends, so the whole set lasts 1500ms.
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaInAnimator)
            animatorSet.play(alphaOutAnimator).after(scaleXAnimator)

            animatorSet.start()

            exitJob = makeExitJob()
        }

        @SuppressLint("SetTextI18n")
        fun bind(gift: GroupChatBean) {
            // Marking the row busy before anything else means a later pushGift will not pick it as
            // free.
            this@ChannelViewHolder.free = false
            val token = ++bindToken
            val giftContent = gift.parsedContent().giftContent
            // A blank combo code stores null, so no later gift can be merged into this row.
            this@ChannelViewHolder.comboKey = if (!giftContent.comboCode.isBlank()) "${gift.senderId()}:${giftContent.comboCode}" else null

            // The bean's user is used only if it has a positive id and a non-blank nick; otherwise
            // avatar and nick keep their earlier content until the lookup below returns.
            val userModel = gift.sendUser.let {
                if (it.id > 0 && it.nick.isNotBlank()) it else null
            }
            if (userModel != null) {
                avatar.loadAvatar(userModel.portrait, userModel.gender, true)
                sendNick.text = userModel.nick.ellipsizeWith(6)
            }
            // The repository call runs on IO, and any exception becomes null; the result is
            // applied on Main only if token still equals bindToken, which means no later bind has
            // reused this row.
            GlobalScope.launch(Dispatchers.IO) {
                val userInfo = try {
                    UserModelRepositoryGlue.getInstance(gift.senderId()).getUser()
                } catch (e: Exception) {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (userInfo != null && token == bindToken) {
                        avatar.loadAvatar(userInfo.portrait, userInfo.gender, true)
                        sendNick.text = userInfo.nick.ellipsizeWith(6)
                    }
                }
            }.attachToView(channelView)

            val receiverUserModel = gift.receiverUser.let {
                if (it.id > 0 && it.nick.isNotBlank()) it else null
            }
            if (receiverUserModel != null) {
                receiverNick.text = "送 ${receiverUserModel.nick.ellipsizeWith(6)}"
            }
            GlobalScope.launch(Dispatchers.IO) {
                val userInfo = try {
                    UserModelRepositoryGlue.getInstance(gift.receiverId()).getUser()
                } catch (e: Exception) {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (userInfo != null && token == bindToken) {
                        receiverNick.text = "送 ${userInfo.nick.ellipsizeWith(6)}"
                    }
                }
            }.attachToView(channelView)

            val picUrl = GiftResourceManager.getSpineResPic(giftContent.resId)
            giftPic.setImageURI(picUrl)

            // ClickGuard.isFastClick filters rapid repeated taps before the callback is posted to
            // the main thread.
            avatar.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    avatarAction?.invoke(gift.senderId())
                }.attachToView(it)
            }
            channelView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    contentAction?.invoke(gift)
                }.attachToView(it)
            }

            val isCombo = giftContent.type == GiftType.COMBO.value

            comboText.visibility = if (isCombo) View.VISIBLE else View.GONE

            val seq = giftContent.seq
            // Combo gifts show the running seq and other gifts show the gift count; e.g. a combo
            // with seq 5 shows "5", while a combo whose seq is 0 falls back to giftNum.
            num.text = if (isCombo && seq != 0) giftContent.seq.toString() else giftContent.giftNum.toString()

            channelView.apply {
                visibility = View.VISIBLE

                val animation = AnimationUtils.loadAnimation(this@GroupChatGiftBubbleView.context, com.galleza.localmeet.R.anim.anim_bubble_in)
                // The hold timer starts only after the entry animation ends, so the bubble is
                // visible for the animation length plus holdSeconds; a timer set by a refresh
                // during entry is replaced here.
                animation.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationEnd(animation: Animation?) {
                        exitJob?.cancel()
                        exitJob = makeExitJob()
                    }
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {}

                })

                startAnimation(animation)
            }
        }

        /**
         * Cancelling translationAnimator sets its listener's cancelled flag, so its end callback
         * returns early and the row is neither reset nor freed; the row then eases from its
         * current offset back to 0 over 350ms.
         */
        fun reExitAnim() {
            Logger2.info(buildLogMessage("GroupChatGiftBubbleView doReExitAnim translationX: ${channelView.translationX}"))
            translationAnimator?.cancel()
            translationAnimator = null
            val animator = ObjectAnimator.ofFloat(channelView, "translationX", channelView.translationX, 0f).also {
                it.duration = 350
            }
            animator.start()
        }

        /**
         * Waits holdSeconds on the main scope, e.g. the default 3 gives 3000ms, then starts the
         * slide-out.
         */
        private fun makeExitJob(): ViewLifecycleJob {
            return MainScope().launch {
                delay(holdSeconds * 1000L)
                unbind()
            }.attachToView(this@GroupChatGiftBubbleView)
        }

        private fun unbind() {
            Logger2.info(buildLogMessage("GroupChatGiftBubbleView unbind"))
            // Slides from 0 to the negative of the row's width, e.g. a 300px-wide row ends at
            // -300px, fully past the left edge.
            val animator = ObjectAnimator.ofFloat(channelView, "translationX", 0f, -channelView.width.toFloat())
            animator.addListener(object: Animator.AnimatorListener{

                var cancelled = false

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Animator still calls onAnimationEnd after a cancel, so this guard keeps a
                    // reversed slide-out from freeing a row that is still in use.
                    if (cancelled) return
                    channelView.visibility = View.INVISIBLE
                    // Translation is reset while the row is hidden, so the next bind starts its
                    // entry animation from the normal position.
                    channelView.translationX = 0f
                    translationAnimator = null
                    comboKey = null
                    // free must be true before nextBubble runs, because addBubble binds a free
                    // holder but would only refresh a busy one.
                    free = true

                    nextBubble(this@ChannelViewHolder)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            animator.duration = 700
            animator.start()

            translationAnimator = animator
        }


    }

    /**
     * Row holders in layout order from top to bottom; pushGift searches them in this order.
     */
    private val channels = ArrayList<ChannelViewHolder>()
    /**
     * Gifts waiting for a row; the queue has no size limit and gives up one gift per freed row in
     * nextBubble.
     */
    private val giftQueue = LinkedList<GroupChatBean>()

    private val channelCount: Int
    private val holdSeconds: Int

    var avatarAction: ((Int) -> Unit)? = null
    var contentAction: ((GroupChatBean) -> Unit)? = null

    init {
        orientation = VERTICAL

        val ta = context.obtainStyledAttributes(attrs, R.styleable.GroupChatGiftBubbleView, defStyleAttr, 0)
        // Attributes are read by index: 0 is the row count (default 2) and 1 is the hold time in
        // seconds (default 3).
        channelCount = ta.getInteger(0, 2)
        holdSeconds = ta.getInteger(1, 3)
        ta.recycle()

        // Every row is followed by an 8dp Space, the last one included, so the layout holds 2 ×
        // channelCount children.
        for (i in 0 until channelCount) {

            val itemView = LayoutInflater.from(context).inflate(com.galleza.localmeet.R.layout.item_group_char_gift_bubble, this, false)
            addView(itemView)
            channels.add(ChannelViewHolder(itemView))

            val space = Space(context)
            addView(space, LayoutParams(0, dpToPxInt(8)))
        }
    }

    /**
     * A free holder is filled from scratch, while a busy holder keeps its content and only replays
     * the count animation.
     */
    fun addBubble(bubble: GroupChatBean, holder: ChannelViewHolder) {
        Logger2.info(buildLogMessage("GroupChatGiftBubbleView: addBubble holderIsFree: ${holder.free}"))
        if (holder.free) {
            holder.bind(bubble)
        } else {
            holder.refreshBubble(bubble)
        }
    }

    /**
     * Each gift is either shown at once or queued, so none is dropped.
     */
    fun pushGift(gift: GroupChatBean) {
        val giftContent = gift.parsedContent().giftContent
        Logger2.info(buildLogMessage("GroupChatGiftBubbleView: pushGift union: ${gift.senderId()}:${giftContent.comboCode}"))
        // Prefers a channel that already shows this sender's combo, else the first free channel
        // in layout order. A blank comboCode never matches a busy channel, because bind stores a
        // null key for it.
        val holder = channels.firstOrNull {
            it.comboKey == "${gift.senderId()}:${giftContent.comboCode}"
        } ?: channels.firstOrNull { it.free }
        if (holder != null) {
            addBubble(gift, holder)
        } else {
            // LinkedList.offer adds at the tail and poll takes from the head, so queued gifts are
            // shown in arrival order.
            giftQueue.offer(gift)
        }
    }

    /**
     * Called only from unbind's end callback with the row that was just freed, so a queued gift
     * always goes through bind here.
     */
    private fun nextBubble(holder: ChannelViewHolder) {
        Logger2.info(buildLogMessage("GroupChatGiftBubbleView: nextBubble"))
        // With an empty queue the row simply stays free for the next pushGift.
        if (giftQueue.isEmpty()) return
        addBubble(giftQueue.poll(), holder)
    }
}
