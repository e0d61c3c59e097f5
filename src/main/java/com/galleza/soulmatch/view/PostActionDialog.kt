/*
 * Shows a bottom sheet with one action item whose label and result code depend on isDeleteMode. A
 * tap reports 2 to the caller in delete mode, or 1 otherwise, and then closes the sheet.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.localmeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostActionDialog(activity: FragmentActivity, val isDeleteMode: Boolean, val callback: (action: Int) -> Unit) : BottomSheetDialog(
			activity) {

	private lateinit var action: TextView

	override fun buildContent(content: FrameLayout) {
		View.inflate(context, R.layout.layout_post_action, content)
		action = content.findViewById(R.id.action_item_action)
		if (isDeleteMode)
			action.text = "删除动态"
		else
			action.text = "举报动态"
		action.setOnClickListener { v ->
			if (ClickGuard.isFastClick(v)) {
				return@setOnClickListener
			}
			// Fast repeated taps are dropped by ClickGuard before this launch. The callback runs
			// before dismiss(), so the caller acts while the sheet is still open.
			GlobalScope.launch(Dispatchers.Main) {
				if (isDeleteMode) {
					callback(2)
				} else {
					callback(1)
				}
				dismiss()
			}.attachToView(v)
		}
	}
}
