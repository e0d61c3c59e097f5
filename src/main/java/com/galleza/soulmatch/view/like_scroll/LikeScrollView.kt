/*
 * Plays a looping stream of floating like bubbles. Each second, scrollItem takes the next bean
 * from the list given to setItems, binds it to a pooled item view and hands it to animateHolder.
 * animateHolder adds the view at the bottom centre and runs a 3 s rise-and-fade whose sideways
 * path is picked by the current NodeCircle node. When an animation ends, its listener removes the
 * view and returns the holder to the idle pool. restartPending and stopRequested are acted on only
 * inside scrollItem, so setItems and stopAfterCurrent take effect at the next tick rather than
 * starting a second delayed chain.
 */
package com.galleza.soulmatch.view.like_scroll

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.floatwindow.like_scroll.LikeItemHolder
import app.floatwindow.like_scroll.NodeCircle
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.VoiceCardRelationBean
import com.galleza.soulmatch.util.dpToPxInt

class LikeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val beans = mutableListOf<VoiceCardRelationBean>()
    private var beanIterator: Iterator<VoiceCardRelationBean>? = null
    private var scrolling: Boolean = false

    /**
     * Three holders are inflated up front because one item starts each second and each lives 3 s,
     * so about three are on screen at once; scrollItem inflates an extra one when this pool is
     * empty.
     */
    private val idleHolders = ArrayList<LikeItemHolder>(3).apply {
        for (i in 0 until 3) {
            add(createHolder())
        }
    }
    private val activeHolders = ArrayList<LikeItemHolder>()

    /**
     * Sets that have been started and not yet ended; clearAll cancels these and onAnimationEnd
     * removes each one.
     */
    private val runningAnimators = arrayListOf<AnimatorSet>()

    /**
     * Current trajectory node; its type() picks the sideways path in animateHolder, and scrollItem
     * advances it after each item.
     */
    private var nodeCircle = getNodeCircle()
    /**
     * One params object is shared by every added item view, pinning each to the bottom centre
     * before the translations move it.
     */
    private val itemLayoutParams = LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    private var stopRequested = false

    /**
     * Set by setItems while a chain is running, so that chain restarts itself on its next tick
     * instead of a second chain being posted.
     */
    private var restartPending = false

    private fun createHolder(): LikeItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_like_scroll, this, false)
        return LikeItemHolder(view)
    }

    /**
     * Called from onAnimationEnd, returning the holder to idleHolders so scrollItem can reuse it
     * instead of inflating.
     */
    private fun recycleHolder(holder: LikeItemHolder) {
        removeView(holder.view())
        activeHolders.remove(holder)
        holder.release()
        idleHolders.add(holder)
    }

    /**
     * Clears current bubbles, resets the trajectory to type 1 and the flags, then posts the first
     * tick; it relies on beanIterator already pointing at the start of the new list, as setItems
     * arranges.
     */
    private fun restart() {
        clearAll()
        nodeCircle = getNodeCircle()
        restartPending = false
        stopRequested = false
        scrolling = true
        post { scrollItem() }
    }

    /**
     * A pending restart wins over a stop; a stop clears everything and ends the chain without
     * reposting; otherwise the next bean is shown and another tick is posted 1000 ms later. With
     * three beans, items start at 0, 1 and 2 s, and the tick at 3 s finds the iterator empty, sets
     * scrolling to false and ends the chain while the last bubble still floats.
     */
    private fun scrollItem() {
        if (restartPending) {
            restart()
            return
        }
        if (stopRequested) {
            clearAll()
            stopRequested = false
            scrolling = false
            return
        }
        val iterator = beanIterator
        if (iterator != null && iterator.hasNext()) {
            val item = iterator.next()
            val holder = if (idleHolders.isEmpty()) createHolder() else idleHolders.removeAt(0)
            holder.bind(item)
            animateHolder(holder)
            postDelayed({ scrollItem() }, 1000L)
            scrolling = true
            // 切换到下一种飘动轨迹
            nodeCircle = nodeCircle.next()!!
        } else {
            scrolling = false
        }
    }

    /**
     * Builds every candidate animator, but only those chosen by the current type are played. The
     * vertical move ends 35 dp below the top: with a height of 400 px and 35 dp = 70 px it runs
     * from 0 to -330 px, using the height at the moment the item is added.
     */
    private fun animateHolder(holder: LikeItemHolder) {
        addView(holder.view(), itemLayoutParams)

        // Fades in over the first 1500 ms and out over the last 1500 ms, so the bubble is
        // invisible by the time it is recycled.
        val alpha = ObjectAnimator().apply {
            setFloatValues(0F, 1F, 0F)
            propertyName = "alpha"
            duration = 3000L
            interpolator = LinearInterpolator()
            target = holder.view()
        }
        val translationXLeft = ObjectAnimator().apply {
            setFloatValues(0F, -dpToPxInt(30).toFloat())
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500L
            target = holder.view()
        }
        val translationXNegativeRight = ObjectAnimator().apply {
            setFloatValues(-dpToPxInt(30).toFloat(), 0F)
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500L
            target = holder.view()
        }
        val positiveRight = ObjectAnimator().apply {
            setFloatValues(dpToPxInt(30).toFloat(), 0F)
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500L
            target = holder.view()
        }
        val translationXRight = ObjectAnimator().apply {
            setFloatValues(0F, dpToPxInt(30).toFloat())
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = 1500L
            target = holder.view()
        }
        val translationY = ObjectAnimator().apply {
            setFloatValues(0F, -height.toFloat() + dpToPxInt(35))
            propertyName = "translationY"
            duration = 3000L
            interpolator = LinearInterpolator()
            target = holder.view()
        }
        val animatorSet = AnimatorSet()
        // Types 1 and 4 drift 30 dp to one side over 1.5 s and return to centre over the next 1.5
        // s; types 2 and 3 drift to one side and stay there for the rest of the 3 s. A type
        // outside 1..4 adds nothing to the set.
        when (nodeCircle.type()) {
            1 -> {
                animatorSet.play(alpha) // 渐显渐隐
                    .with(translationY) // 向上冒
                    .with(translationXLeft) // 先向左
                animatorSet.play(translationXNegativeRight)
                    .after(translationXLeft) // 再向右中
            }
            2 -> {
                animatorSet.play(alpha) // 渐显渐隐
                    .with(translationY) // 向上冒
                    .with(translationXRight) // 右行
            }
            3 -> {
                animatorSet.play(alpha) // 渐显渐隐
                    .with(translationY) // 向上冒
                    .with(translationXLeft) // 左行
            }
            4 -> {
                animatorSet.play(alpha) // 渐显渐隐
                    .with(translationY) // 向上冒
                    .with(translationXRight) // 先向右
                animatorSet.play(positiveRight)
                    .after(translationXRight) // 再向左中
            }
        }
        /*
         * 这里对 AnimatorSet 设置监听器, 目的是实现动画结束, 复用 Holder
         */
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Per the Animator contract this also runs after cancel(), so the cancellations in
            // clearAll recycle holders through here.
            override fun onAnimationEnd(animation: Animator?) {
                runningAnimators.remove(animatorSet)
                recycleHolder(holder)
            }

            override fun onAnimationCancel(animation: Animator?) {
                // Do nothing, just wait animation complete
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animatorSet.start()
        runningAnimators.add(animatorSet)
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect iteration. If a chain
     * is running the restart is deferred to its next tick; otherwise it starts now.
     */
    fun setItems(list: List<VoiceCardRelationBean>) {
        beans.clear()
        beans.addAll(list)
        beanIterator = beans.iterator()
        if (scrolling) {
            restartPending = true
        } else {
            restart()
        }
    }

    /**
     * Builds four nodes typed 1 to 4, each constructed with the following node, and links the node
     * typed 4 back to the first via setNext, so the returned node starts a ring that scrollItem
     * walks with next().
     */
    private fun getNodeCircle(): NodeCircle {
        val nodeCircle = NodeCircle(4, null)
        val nodeCircle3 = NodeCircle(3, nodeCircle)
        val nodeCircle2 = NodeCircle(2, nodeCircle3)
        val nodeCircle1 = NodeCircle(1, nodeCircle2)
        nodeCircle.setNext(nodeCircle1)
        return nodeCircle1
    }

    /**
     * Only sets a flag. At the next tick scrollItem calls clearAll, which also removes bubbles
     * still floating, and ends the chain; if no chain is running, the flag stays until restart
     * resets it.
     */
    fun stopAfterCurrent() {
        stopRequested = true
    }

    /**
     * Removes all item views and cancels every running set; holders come back to idleHolders
     * through onAnimationEnd, which cancel() triggers.
     */
    fun clearAll() {
        removeAllViews()
        // Iterates over a copy because cancelling a set runs its onAnimationEnd, which removes it
        // from runningAnimators during this loop.
        for (runningAnimator in runningAnimators.toList()) {
            if (runningAnimator.isRunning)
                runningAnimator.cancel()
        }
        runningAnimators.clear()
        for (holder in activeHolders) {
            holder.release()
            idleHolders.add(holder)
        }
        activeHolders.clear()
    }

}
