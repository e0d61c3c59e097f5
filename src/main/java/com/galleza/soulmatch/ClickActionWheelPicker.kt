/*
 * Opens a wheel picker for one profile field and uploads whichever entry the user picks. It
 * preselects the field's current value, or the field's default index when that value is empty or
 * not in the list. The chosen entry is sent through the fragment's upload helper as a one-entry
 * map from the field key to the selection.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.RecyclerView
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.view.WheelPickerDialog

class ClickActionWheelPicker(
    private val fragment: UserInfoEditFragment,
    private val infoKV: UserInfoEditFragment.InfoKV,
) : () -> Unit {
    override fun invoke() {
        val view = fragment.view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
        // The fast-click check uses the shared info list view rather than the tapped row, so quick
        // taps on different rows are also throttled.
        if (ClickGuard.isFastClick(view)) return
        val display: String = infoKV.data.value ?: ""
        val list = infoKV.list
        val defaultIndex = infoKV.default
        // preselect the current value, falling back to the default index
        val currentIndex = if (display.isNotBlank()) {
            // With list ["A","B","C"], display "B" gives index 1, while "D" gives -1 and falls
            // back to the default index.
            list.indexOf(display).takeIf { it >= 0 } ?: defaultIndex
        } else {
            defaultIndex
        }
        val activity = fragment.requireActivity()
        // The cast throws unless the host activity is a BaseActivity.
        WheelPickerDialog(activity as BaseActivity, list, currentIndex) { selected ->
            UserInfoEditFragment.uploadInfoOf(fragment, mapOf(infoKV.key to selected))
        }.show()
    }
}
