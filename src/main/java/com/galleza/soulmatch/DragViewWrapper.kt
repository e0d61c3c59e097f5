/*
 * Hosts one child view inside a view added through the WindowManager, and resizes that window to
 * fit the child. onMeasure measures the child against the screen size, copies the result into this
 * view's layout params and applies them through updateLayout. onLayout then places the child at
 * the top-left corner.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.WindowManager
import display.DisplayUtils

class DragViewWrapper: ViewGroup {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This view must already be added to the WindowManager, because updateViewLayout fails for a
     * view that is not attached.
     */
    fun updateLayout(layoutParams: LayoutParams) {
        windowManager.updateViewLayout(this, layoutParams)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The child is laid out at the origin on every layout pass.
        if(childCount == 0) return
        val child = getChildAt(0)
        child.layout(0, 0, child.measuredWidth, child.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no child, the window shrinks to 1 by 1 pixel.
        if(childCount == 0) {
            setMeasuredDimension(1, 1)
            val lp = layoutParams.apply {
                width = 1
                height = 1
            }
            updateLayout(lp)
            return
        }
        val targetChild = getChildAt(0)
        val matchParentW = targetChild.layoutParams.width == LayoutParams.MATCH_PARENT
        val matchParentH = targetChild.layoutParams.height == LayoutParams.MATCH_PARENT
        // A MATCH_PARENT child gets exactly the screen width, and any other child gets at most
        // that width. For example, a 200 px wrap_content child on a 1080 px screen measures 200.
        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(context), if(matchParentW) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST)
        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(context), if(matchParentH) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST)
        targetChild.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        setMeasuredDimension(targetChild.measuredWidth, targetChild.measuredHeight)
        // The window takes the child's measured size, so no space is left around the child.
        val lp = layoutParams
        lp.width = targetChild.measuredWidth
        lp.height = targetChild.measuredHeight
        updateLayout(lp)
    }
}
