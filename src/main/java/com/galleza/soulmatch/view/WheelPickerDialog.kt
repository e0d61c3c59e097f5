/*
 * Bottom dialog that lets the user pick one of items on a wheel. initContent inflates the layout,
 * fills the picker and preselects selectedIndex. Confirm passes the item at the wheel's current
 * position to onSelected and then dismisses the dialog.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.click.ClickGuard
import app.cache.attachToView
import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import kotlinx.android.synthetic.main.dialog_wheel_picker.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WheelPickerDialog<T>(
    activity: BaseActivity,
    private val items: List<T>,
    private val selectedIndex: Int,
    val onSelected: ((T) -> Unit)?
) : BottomBaseDialog(activity) {

    /**
     * Both lookups run on first access, so they are only valid after initContent has inflated the
     * layout.
     */
    val confirmButton by lazy {
        parent.findViewById<TextView>(R.id.wheelPickerConfirm)
    }

    val picker by lazy {
        parent.findViewById<WheelPicker>(R.id.wheelPicker)
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_wheel_picker, parent)
        confirmButton.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // With an empty list, confirm does nothing and the dialog stays open.
                if (items.isNotEmpty()) {
                    onSelected?.invoke(items[wheelPicker.currentItemPosition])
                    dismiss()
                }
            }.attachToView(view)
        }
        picker.data = items
        picker.setSelectedItemPosition(selectedIndex, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
