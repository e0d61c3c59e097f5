/*
 * Handles a tap on the group chat's mention control. It hides the groupChatAtLayout frame and the
 * keyboard, then opens a GroupChatAtListDialog whose picks go to activity::atUser.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import app.cache.attachToView
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.view.GroupChatAtListDialog
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FamilyGroupChatAtClickListener(
    private val activity: FamilyGroupChatActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.GONE
            activity.hideKeyboard()
            // The dialog opens in the activity's lifecycleScope 100 ms after hideKeyboard, so it
            // is cancelled if the activity is destroyed first.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                val dialog = GroupChatAtListDialog(activity, activity, activity::atUser)
                dialog.show()
            }
        }.attachToView(view)
    }
}
