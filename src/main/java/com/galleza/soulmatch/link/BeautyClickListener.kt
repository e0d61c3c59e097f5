/*
 * Handles a tap on the beauty control. It shows the linking state, or, when isGroupSwapped is set,
 * calls swapVideoGroups and closes an open beauty panel after committing it to the activity's view
 * model.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.RelativeLayout
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.link.view.BeautySettingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeautyClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps flagged by ClickGuard.isFastClick are dropped before any coroutine starts.
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(context = Dispatchers.Main,
            block = {
                if (!activity.isGroupSwapped) {
                    activity.showLinkingState()
                } else {
                    activity.swapVideoGroups()

                    // swapVideoGroups runs whether or not the panel is open, and commitAndHide
                    // runs only while the view is VISIBLE.
                    if (activity.findViewById<RelativeLayout>(R.id.beautySettingView).visibility == View.VISIBLE) {
                        with(activity.findViewById<BeautySettingView>(R.id.beautySettingView)) {
                            commitAndHide(activity.beautySettingViewModel)
                        }
                    }
                }
            }).attachToView(view)
    }
}
