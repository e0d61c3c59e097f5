/*
 * Opens the group member list dialog on click. Fast clicks flagged by ClickGuard are dropped, the
 * activity's panels are closed first, and the dialog appears 300 ms later.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.view.GroupChatMemberListDialog
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupChatMemberClickListener(
    private val activity: GroupChatActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.callClosePanels()
            // The inner launch uses the activity's lifecycleScope, so the delayed show is
            // cancelled if the activity is destroyed during the 300 ms wait.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300L)
                GroupChatMemberListDialog(activity, null).show()
            }
        }.attachToView(view)
    }
}
