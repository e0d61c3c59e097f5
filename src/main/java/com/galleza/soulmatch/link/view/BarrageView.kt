/*
 * Scrolls strings one at a time, right to left, through a single TextView. setBarrages replaces
 * the list, cancels any running cycle and starts a new one. startBarrage zips an endlessly
 * repeating copy of the list with a 6-second timer, so one string is emitted per tick. On the main
 * thread each string is placed just past the right edge and slid left for 6 s. The width recorded
 * in onLayout sets where each string starts and how far it travels, and the running cycle is held
 * in composite until it is replaced or the view is detached.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.dpToPxInt
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func2
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class BarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ViewGroup(context, attrs, defStyleAttr) {
    /**
     * The only child. onLayout never positions it; only each tick in startBarrage does.
     */
    private val barrageText: TextView
    /**
     * Holds the running cycle. startBarrage is called only from setBarrages, after a clear, so at
     * most one cycle runs at a time.
     */
    private val composite: CompositeSubscription by lazy {
        CompositeSubscription()
    }
    private val barrages = ArrayList<String>()

    init {
        // The 35dp bottom padding is added to the height in onMeasure, which leaves space below
        // the text.
        setPadding(0, 0, 0, 35.dpToPxInt())
        barrageText = View.inflate(context, R.layout.item_calling_barrage, this)
            .findViewById<TextView>(R.id.barrageView)
    }

    fun setBarrages(barrages: List<String>) {
        this.barrages.clear()
        this.barrages.addAll(barrages)
        // Clearing stops the old cycle, and its doOnUnsubscribe also stops the current scroll.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        startBarrage()
    }

    private fun startBarrage() {
        // With an empty list the old cycle is already cleared and nothing scrolls.
        if (barrages.isEmpty()) {
            return
        }
        // The source is a copy of the barrages list, so setBarrages can clear and refill it.
        val subscription = Observable.zip(
            Observable.from(barrages.toList()).repeat(Long.MAX_VALUE),
            Observable.interval(0, 6000, TimeUnit.MILLISECONDS),
            BarrageTextPicker
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Action1 { text ->
                barrageText.clearAnimation()
                barrageText.text = text
                // A spec of 0 is UNSPECIFIED with size 0, so the text takes its natural width,
                // which may be wider than this view.
                barrageText.measure(0, 0)
                // Puts the text's left edge at the right edge of this view. Example: width 1080
                // and text width 300 give bounds 1080..1380.
                barrageText.layout(
                    width, 0, width + barrageText.measuredWidth, barrageText.measuredHeight
                )

                // Moves the text by -(width + text width), e.g. -1380, so its right edge ends at 0
                // and it is fully off the left side.
                val translateAnimation = TranslateAnimation(
                    Animation.ABSOLUTE,
                    0F,
                    Animation.ABSOLUTE,
                    -(width + barrageText.measuredWidth).toFloat(),
                    Animation.ABSOLUTE,
                    0F,
                    Animation.ABSOLUTE,
                    0F
                )
                // Matches the 6000 ms tick, so the next string starts as this one leaves. The
                // speed depends on text width: 1380 px over 6 s is 230 px/s.
                translateAnimation.duration = 6000
                translateAnimation.interpolator = LinearInterpolator()
                barrageText.startAnimation(translateAnimation)
            })
            .doOnUnsubscribe(Action0 {
                barrageText.clearAnimation()
            })
            .subscribe(DefaultSubscriber("barrage animation fail"))
        // Kept so that setBarrages and onDetachedFromWindow can cancel this cycle.
        composite.add(subscription)
    }

    override fun onDetachedFromWindow() {
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Records the width only when the bounds change. The child's position comes from startBarrage,
     * not from here.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!changed) {
            return
        }
        width = abs(r - l)
    }

    /**
     * Stays 0 until the first layout. A tick before then starts the text at 0 and moves it only by
     * its own width.
     */
    private var width = 0


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The child gets an UNSPECIFIED width, so long text is not wrapped or cut to this view's
        // width.
        val childWidthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.UNSPECIFIED)
        val childHeightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // An AT_MOST height passes through unchanged. EXACTLY becomes AT_MOST of the same size, so
        // the text may be shorter. Any other mode becomes UNSPECIFIED.
        when (View.MeasureSpec.getMode(heightMeasureSpec)) {
            View.MeasureSpec.AT_MOST -> barrageText.measure(
                childWidthMeasureSpec,
                heightMeasureSpec
            )
            View.MeasureSpec.EXACTLY -> barrageText.measure(
                childWidthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.AT_MOST)
            )
            else -> barrageText.measure(
                childWidthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.UNSPECIFIED)
            )
        }
        // The height always wraps the text plus padding, whatever the height mode. The width takes
        // the spec size.
        val desireHeight = paddingBottom + barrageText.measuredHeight + paddingTop
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), desireHeight)
    }

    /**
     * The zip combiner keeps the string and drops the tick count. Zip pairs the nth string with
     * the nth tick, so string n appears at n × 6 s.
     */
    private object BarrageTextPicker : Func2<String, Long, String> {
        override fun call(text: String, time: Long): String? {
            return text
        }
    }
}
