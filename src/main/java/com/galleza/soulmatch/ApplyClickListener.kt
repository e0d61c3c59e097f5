/*
 * Opens the family apply list for the current live id on a tap, skipping taps that ClickGuard
 * flags as too fast, and runs the work on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.LinearLayout
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApplyClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            FamilyApplyListActivity.Builder(activity).apply {
                launch(activity.viewModel.liveId, null)
                // The apply layout is hidden right after the list is launched.
                activity.findViewById<LinearLayout>(R.id.groupChatApplyLayout).visibility = View.INVISIBLE
            }
        }.attachToView(v)
    }
}
