/*
 * Offers a pop-up list of preset gift counts above an anchor view and reports the count the user
 * taps. Callers chain filterItems, setOnNumSelected and then showAtAnchor. filterItems rebuilds
 * the rows from numOptions up to the available count, marks the current choice and measures the
 * result. showAtAnchor depends on that measured width and height, so calling it before filterItems
 * places the popup using zero sizes. Tapping a row passes its count to the callback and dismisses
 * the popup.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.cache.attachToView
import app.core.lib.common.ui.display.DensityUtils
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.dpToPxInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftNumSelectPopupWindow(context: Context, controlView: View) :
    PopupWindow(controlView, WRAP_CONTENT, WRAP_CONTENT) {
    /**
     * Each row uses this fixed height of 35 dp, converted to pixels once.
     */
    private val itemHeight = DensityUtils.dip2px(context, 35f)
    private val container: LinearLayout = View.inflate(context, R.layout.dialog_gift_num, null) as LinearLayout

    /**
     * These hold the list's natural size. filterItems sets them and showAtAnchor reads them, and
     * both stay 0 until filterItems runs.
     */
    private var contentHeight = 0
    private var contentWidth = 0

    private var onNumSelected: ((num: Int) -> Unit)? = null
    private var selectedNum = 0
    /**
     * The options are ordered from largest to smallest count, and filterItems keeps this order, so
     * the biggest option sits at the top.
     */
    private val numOptions = listOf(
        GiftNumBean(3344, "生生世世"),
        GiftNumBean(1314, "一生一世"),
        GiftNumBean(520, "我爱你"),
        GiftNumBean(188, "要抱抱"),
        GiftNumBean(99, "长长久久"),
        GiftNumBean(30, "想你"),
        GiftNumBean(10, "十全十美"),
        GiftNumBean(1, "一心一意")
    )

    init {
        isOutsideTouchable = true
        // This replaces the controlView passed to the PopupWindow constructor with the inflated
        // list container.
        contentView = container
    }

    private fun createItemView(item: GiftNumBean): View {
        val params = LinearLayout.LayoutParams(MATCH_PARENT, itemHeight)
        // The row is added to container here, so callers must not add it again; the returned view
        // is only used for further updates.
        val itemView = View.inflate(container.context, R.layout.item_gift_num_select, null)
        updateItem(itemView, item)
        container.addView(itemView, params)
        return itemView
    }

    fun filterItems(selectNum: Int, availableNum: Int): GiftNumSelectPopupWindow {
        // The count is stored before the rows are built because updateItem compares each option
        // with it to set the selected state.
        this.selectedNum = selectNum
        container.removeAllViews()
        numOptions.forEach {
            // Only counts up to availableNum are listed, so 100 keeps 99, 30, 10 and 1. Below 1
            // the list is empty and no background is set.
            if (it.num <= availableNum) {
                val itemView = createItemView(it)
                updateItem(itemView, it)
            }
        }
        container.apply {
            if (childCount > 1) {
                getChildAt(0).setBackgroundResource(R.drawable.bg_gift_num_select_top)
                getChildAt(childCount - 1).setBackgroundResource(R.drawable.bg_gift_num_select_bottom)
            } else if (childCount > 0) {
                getChildAt(0).setBackgroundResource(R.drawable.bg_gift_num_select_all)
            }
        }
        // Zero specs mean UNSPECIFIED in both directions, so the container reports its natural
        // size, roughly the row count times 35 dp in height.
        container.measure(0, 0)
        contentHeight = container.measuredHeight
        contentWidth = container.measuredWidth
        return this
    }

    fun setOnNumSelected(callback: (num: Int) -> Unit): GiftNumSelectPopupWindow {
        this.onNumSelected = callback
        return this
    }

    fun showAtAnchor(anchor: View) {
        val pos = IntArray(2)
        // Window coordinates centre the popup over the anchor and lift it 10 dp above it. For
        // example, an anchor at x 100 with width 80 and content 200 wide gives x = 100 + 40 − 100
        // = 40.
        anchor.getLocationInWindow(pos)
        showAtLocation(anchor, Gravity.NO_GRAVITY,
            pos[0] +  anchor.width / 2 - contentWidth / 2,
            pos[1] - contentHeight - dpToPxInt(10))
    }

    private fun updateItem(view: View, item: GiftNumBean) {
        val giftNum = view.findViewById<TextView>(R.id.giftNum)
        val giftNumDescription = view.findViewById<TextView>(R.id.giftNumDescription)
        giftNum.text = item.num.toString()
        giftNumDescription.text = item.description

        // A row counts as selected when its count equals selectedNum. The row and both of its
        // texts get the flag so their selectors can style them.
        val isSelected = selectedNum == item.num
        view.isSelected = isSelected
        giftNum.isSelected = isSelected
        giftNumDescription.isSelected = isSelected

        view.setOnClickListener {
            // Rapid repeat taps are ignored. The callback runs before dismiss(), and with no
            // callback set a tap only closes the popup.
            if (!ClickGuard.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    onNumSelected?.invoke(item.num)
                    dismiss()
                }.attachToView(it)
            }
        }
    }

    data class GiftNumBean(
        val num: Int,
        val description: String
    )
}
