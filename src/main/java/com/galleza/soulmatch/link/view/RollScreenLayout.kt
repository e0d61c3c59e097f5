/*
 * A ViewFlipper whose children come from an adapter's queue. Each showNext takes the next queued
 * item, binds it into a holder and adds that holder's view before flipping. Assigning an adapter
 * hooks up its data callback so that addData restarts a stopped flip, and it also starts flipping
 * at once. The adapter keeps at most two holders per item type and hands them out in turn, so the
 * outgoing and incoming views differ.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import java.util.LinkedList

class RollScreenLayout : ViewFlipper {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : super(context, set)

    var adapter: RollScreenAdapter<*>? = null
        set(value) {
            field = value
            value?.dataChangeCallback = dataChangesListener
            startFlipping()
        }

    var dataChangesListener: () -> Unit = {
        if (!isFlipping) {
            startFlipping()
        }
    }

    override fun showNext() {
        val holder = adapter?.obtainHolder(this)
        // This check runs after the item is taken, so emptyCallback fires in the same call that
        // shows the last item. It fires again on every later call while the queue stays empty.
        if (adapter?.pendingCount() == 0) {
            adapter?.emptyCallback?.invoke()
        }
        // With nothing queued, no view is added and super.showNext is skipped, so the current
        // child stays on screen.
        holder ?: return
        addView(holder.itemView)
        super.showNext()
    }

    abstract class RollScreenAdapter<T>() {

        // 数据改变时回调，用来改变滚动状态
        var dataChangeCallback: (() -> Unit)? = null

        // 滚动完毕后回调
        var emptyCallback: (() -> Unit)? = null

        private val queue: LinkedList<T> = LinkedList()

        private val recycledHolders: SparseArray<Pair<RollScreenViewHolder?, RollScreenViewHolder?>> = SparseArray()

        fun pendingCount() = queue.size

        fun recycleHolder(key: Int, holder: RollScreenViewHolder?) {
            val pair = recycledHolders[key] ?: Pair(null, null)
            recycledHolders.put(key, Pair(holder, pair.second))
        }

        fun popRecycled(key: Int): RollScreenViewHolder? {
            val pair = recycledHolders[key] ?: return null
            // Swapping the slots makes calls alternate. After holders A and then B are created,
            // the pair is (B, A), and pops return A, then B, then A.
            recycledHolders.put(key, Pair(pair.second, pair.first))
            return pair.second
        }

        fun obtainHolder(vp: ViewGroup): RollScreenViewHolder? {
            if (queue.isEmpty()) return null
            val item = queue.poll()
            var holder: RollScreenViewHolder? = popRecycled(getItemType(item))
            if (holder == null) {
                holder = createVH(vp, item)
                recycleHolder(getItemType(item), holder)
            }
            holder?.apply {
                // A reused view is usually still a child from its previous turn, and addView
                // throws for a view that already has a parent.
                itemView.parent?.run { (this as ViewGroup).removeView(itemView) }
                bindItem(item, this)
            }
            return holder
        }

        abstract fun getItemType(item: T): Int

        abstract fun createView(parent: ViewGroup, item: T): View?

        fun createVH(group: ViewGroup, item: T) = createView(group, item)
                ?.let { RollScreenViewHolder(it) }

        abstract fun bindItem(item: T, holder: RollScreenViewHolder)

        fun addData(data: List<T>) {
            queue.addAll(data)
            dataChangeCallback?.invoke()
        }
    }

    class RollScreenViewHolder(val itemView: View) {
        private val viewCaches = SparseArray<View>()
    }
}
