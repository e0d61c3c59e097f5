/*
 * Opens the group chat mention list: a click that passes ClickGuard hides the at-layout, closes
 * the activity's panels, and shows a GroupChatAtListDialog 300 ms later.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.cache.attachToView
import com.galleza.soulmatch.view.GroupChatAtListDialog
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupChatAtClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val view = activity.findViewById<FrameLayout>(R.id.groupChatAtLayout)
            view.visibility = View.INVISIBLE
            activity.callClosePanels()
            // The dialog is created in lifecycleScope, so it is not shown if the activity is
            // destroyed during the 300 ms wait.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                val dialog = GroupChatAtListDialog(activity, activity, GroupChatActivityInitWidgetReference(activity))
                dialog.show()
            }
        }.attachToView(v)
    }
}
