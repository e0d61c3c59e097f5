/*
 * Places child views left to right and starts a new row when the next child would overflow the
 * content width, like wrapping words. onMeasure records each row's top offset in lineOffsets and
 * its last child index in lineEndIndices, and onLayout reads them back through findRowIndex,
 * getRowOffset and isRowEnd, so layout relies on the preceding measure pass. Children come from a
 * TagProvider. Attaching to the window registers an observer and fires notifyDataChanged, which
 * rebuilds every child from getView. Detaching fires an invalidation and unregisters the observer.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import app.log.Logger2
import com.galleza.soulmatch.buildLogMessage
import kotlin.math.max

class FlowTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

    /**
     * Null until setTagProvider is called. It can be set only once, and the observer callbacks
     * return early while it is null.
     */
    private var viewProvider: TagProvider? = null

    /**
     * Top y of each row relative to paddingTop, parallel to lineEndIndices, rebuilt on every
     * onMeasure.
     */
    val lineOffsets = mutableListOf<Int>()

    /**
     * Ascending child index of each row's last child. If the first child alone is too wide, an
     * entry of -1 is recorded for an empty first row.
     */
    val lineEndIndices = mutableListOf<Int>()

    /**
     * Lazy, so the same observer instance is both registered and unregistered.
     */
    private val observable: DataSetObserver by lazy {
        object : DataSetObserver() {
            override fun onChanged() {
                Logger2.log(buildLogMessage("onChanged@${this@FlowTagLayout.hashCode()}"))
                if (viewProvider == null) {
                    return
                }

                // Removes and re-adds children without triggering a layout request for each view,
                // then requests a single layout at the end.
                removeAllViewsInLayout()
                // Passes null as convertView, so the provider builds a fresh view for every
                // position.
                repeat(requireViewProvider().count) { position ->
                    val childView = requireViewProvider().getView(position, null, this@FlowTagLayout)

                    // Params a provider sets on its views must be MarginLayoutParams, because
                    // onMeasure and onLayout cast them.
                    val lp = childView.layoutParams ?: generateDefaultLayoutParams()
                    addViewInLayout(childView, position, lp, true)
                }
                requestLayout()
            }

            override fun onInvalidated() {
                Logger2.log(buildLogMessage("onInvalidated@${this@FlowTagLayout.hashCode()}"))
                if (viewProvider == null) {
                    return
                }
            }
        }
    }

    // region init
    init {
        addOnAttachStateChangeListener(this)
    }
    // endregion

    // region ViewProvider
    private fun requireViewProvider(): TagProvider {
        // Throws an exception that reads like an unset lateinit property.
        return viewProvider
            ?: throw UninitializedPropertyAccessException("lateinit property viewProvider has not been initialized")
    }

    // endregion

    // region layout
    fun findRowIndex(childIndex: Int): Int {
        // Returns the first row whose end index is at least childIndex. For example, with ends
        // [2,5,7], child 4 gives row 1 and child 8 gives -1.
        if (lineEndIndices.isEmpty()) {
            return -1
        }

        var row = -1
        for ((index, e) in lineEndIndices.withIndex()) {
            if (e >= childIndex) {
                row = index
                break
            }
        }
        return row
    }

    /**
     * For example, with offsets [0,40,80] and ends [2,5,7], child 4 gives 40. An unknown row gives
     * 0.
     */
    fun getRowOffset(childIndex: Int): Int {
        if (lineOffsets.isEmpty()) {
            return 0
        }

        val rowIndex = findRowIndex(childIndex)
        if (rowIndex in 0 until lineOffsets.size) {
            return lineOffsets[rowIndex]
        } else {
            return 0
        }
    }

    /**
     * The last child always ends a row. With ends [2,5,7], child 5 returns true and child 4
     * returns false.
     */
    fun isRowEnd(childIndex: Int): Boolean {
        if (lineEndIndices.isEmpty()) {
            return false
        }

        if (childIndex == childCount - 1) {
            return true
        }

        return lineEndIndices.contains(childIndex)
    }
    // endregion

    // region LayoutParams
    override fun generateDefaultLayoutParams(): LayoutParams {
        // Margin params keep the MarginLayoutParams casts in measure and layout valid for children
        // added without params.
        return ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams = MarginLayoutParams(p)

    // endregion

    // region layout
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Logger2.log(buildLogMessage("onLayout@${hashCode()}"))
        // Running x position inside the current row, measured from paddingLeft.
        var l1t1r = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // GONE children get no bounds and do not move the x cursor.
            if (childView.visibility == GONE) {
                continue
            }

            val layoutParams = childView.layoutParams as MarginLayoutParams
            val offsetT = getRowOffset(i)
            childView.layout(
                paddingLeft + l1t1r + layoutParams.leftMargin,
                paddingTop + layoutParams.topMargin + offsetT,
                paddingLeft + l1t1r + layoutParams.leftMargin + childView.measuredWidth,
                paddingTop + layoutParams.topMargin + offsetT + childView.measuredHeight
            )

            // After a row's last child, the cursor returns to the left edge for the next row.
            l1t1r = if (isRowEnd(i)) {
                0
            } else {
                l1t1r + childView.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
            }
        }
    }
    // endregion

    // region measure
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger2.log(buildLogMessage("onMeasure@${hashCode()}"))
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        // Cleared here because each measure pass rebuilds the row tables from scratch.
        lineOffsets.clear()
        lineEndIndices.clear()

        var width = 0
        var height = 0

        var lineWidth = 0
        var lineHeight = 0

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.visibility == GONE) {
                // A GONE last child never reaches the check at the end of the loop, so the open
                // row is closed here.
                if (i == childCount - 1) {
                    width = max(lineWidth, width)
                    height += lineHeight
                }
                continue
            }

            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            val lp = childView.layoutParams as MarginLayoutParams

            val childWidth = childView.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = childView.measuredHeight + lp.topMargin + lp.bottomMargin

            when {
                // For example, with a content width of 300, a lineWidth of 250 and a childWidth of
                // 80, 330 > 300, so the current row closes at child i-1 and this child starts the
                // next row.
                lineWidth + childWidth > sizeWidth - paddingLeft - paddingRight -> {
                    // Height does not yet include the closing row, so this value is that row's
                    // top.
                    lineOffsets.add(height)
                    lineEndIndices.add(i - 1)

                    width = max(width, lineWidth)
                    height += lineHeight

                    lineWidth = childWidth
                    lineHeight = childHeight
                }

                else -> {
                    lineWidth += childWidth
                    lineHeight = max(lineHeight, childHeight)
                }
            }

            // Adds the still-open final row to the totals.
            if (i == childCount - 1) {
                width = max(lineWidth, width)
                height += lineHeight
            }
        }

        // Height already includes the final row, so subtracting its height gives its top. With no
        // children, this records offset 0 and end index -1.
        lineOffsets.add(height - lineHeight)
        lineEndIndices.add(childCount - 1)

        // Only EXACTLY uses the spec size. AT_MOST and UNSPECIFIED report the content size plus
        // padding.
        val finalWidth = if (modeWidth == MeasureSpec.EXACTLY) {
            sizeWidth
        } else {
            width + paddingLeft + paddingRight
        }

        val finalHeight = if (modeHeight == MeasureSpec.EXACTLY) {
            sizeHeight
        } else {
            height + paddingTop + paddingBottom
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }
    // endregion

    // region Window Attach
    override fun onViewAttachedToWindow(v: View) {
        Logger2.log(buildLogMessage("onViewAttachedToWindow@${hashCode()}"))
        // Registers before notifying so that onChanged rebuilds the children.
        viewProvider?.apply {
            registerDataSetObserver(observable)
            requireViewProvider().notifyDataChanged()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        Logger2.log(buildLogMessage("onViewDetachedFromWindow@${hashCode()}"))
        viewProvider?.apply {
            // Invalidation is sent before unregistering so that this layout's observer still
            // receives it.
            notifyDataInvalidated()
            requireViewProvider().unregisterDataSetObserver(observable)
        }
    }
    // endregion

    fun setTagProvider(provider: TagProvider) {
        Logger2.log(buildLogMessage("setTagProvider@${hashCode()}"))
        if (viewProvider != null) {
            // Throws IllegalStateException on a second call.
            error("view provider can only be set once.")
        }
        viewProvider = provider
    }

    /**
     * An Adapter base that owns its own DataSetObservable. Subclasses supply count, getItem and
     * getView, and the notify methods reach every registered observer.
     */
    abstract class TagProvider : Adapter {
        val dataSetObservable = DataSetObservable()

        fun notifyDataChanged() {
            dataSetObservable.notifyChanged()
        }

        fun notifyDataInvalidated() {
            dataSetObservable.notifyInvalidated()
        }

        override fun getViewTypeCount(): Int = 1

        override fun getItemViewType(position: Int): Int = 0

        override fun isEmpty(): Boolean {
            return count == 0
        }

        override fun registerDataSetObserver(observer: DataSetObserver) {
            dataSetObservable.registerObserver(observer)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver) {
            dataSetObservable.unregisterObserver(observer)
        }

        /**
         * The item id is simply the position, and ids are reported as unstable.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = false

    }

}
