/*
 * Stacks two BarrageView rows vertically and splits one list between them. Strings at even indices
 * go to row 0 and strings at odd indices go to row 1. The slices are handed out 2 seconds apart,
 * row 0 at once and row 1 at 2 s, so the rows' 6-second cycles stay out of step. After both rows
 * have their lists this view's subscription completes, and each row then runs its own cycle.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

class CallingBarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The two rows. A row's position in this list is the index parity it receives.
     */
    private val barrageViews: MutableList<BarrageView>
    private val composite: CompositeSubscription by lazy {
        CompositeSubscription()
    }
    private val barrages = ArrayList<String>()

    init {
        orientation = VERTICAL

        barrageViews = ArrayList()
        // 0..1 is inclusive, so two rows are built, each with the same attrs and defStyleAttr.
        for (i in 0..1) {
            val view = BarrageView(context, attrs, defStyleAttr)
            barrageViews.add(view)
            addView(view, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
            )
        }
    }

    fun setBarrages(barrages: List<String>) {
        this.barrages.clear()
        this.barrages.addAll(barrages)
        // Clearing cancels any hand-off still pending. A row keeps its old cycle until the new
        // subscription reaches it, and that row's setBarrages then replaces the cycle.
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        startBarrages()
    }

    private fun startBarrages() {
        // With an empty list the rows are not touched and keep whatever they were last given.
        if (barrages.isEmpty()) {
            return
        }
        // The combiner runs on interval's background scheduler, so it filters this copy rather
        // than the list that setBarrages refills.
        val snapshot = ArrayList(barrages)
        val subscription = Observable.zip(
            Observable.from<BarrageView>(barrageViews),
            Observable.interval(0, 2, TimeUnit.SECONDS)
        ) { barrageView, _ ->
            val indexOf = barrageViews.indexOf(barrageView)
            // Example: ["a","b","c"] gives row 0 a and c, and row 1 b. With a single string, row 1
            // gets an empty list and stays idle.
            val list = snapshot.withIndex().filter { it.index % 2 == indexOf }
            barrageView to list.map { it.value }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(BarrageDispatcher())
            .subscribe(DefaultSubscriber("barrage view error"))
        composite.add(subscription)
    }

    override fun onDetachedFromWindow() {
        if (composite.hasSubscriptions()) {
            composite.clear()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Runs on the main thread and restarts the given row's cycle with its slice.
     */
    private class BarrageDispatcher : Action1<Pair<BarrageView, List<String>>> {
        override fun call(pairs: Pair<BarrageView, List<String>>) {
            pairs.first.setBarrages(pairs.second)
        }
    }
}
