/*
 * Beauty button handler that runs on the main thread after a fast-click check, with the coroutine
 * tied to the clicked view. The first click only swaps the button group. Once the group is
 * swapped, each click opens the panel or closes it.
 */
package com.galleza.soulmatch.link

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.link.view.BeautySettingView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeautyToggleClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            if (!activity.isGroupSwapped) {
                activity.swapBtnGroup()
            } else {
                val beautySettingView = activity.findViewById<BeautySettingView>(R.id.beautySettingView)
                if (beautySettingView.visibility != View.VISIBLE) {
                    activity.showBeautySetting()
                } else {
                    // The panel is visible here, so this click saves the view model's settings and
                    // hides the panel.
                    beautySettingView.commitAndHide(activity.beautySettingViewModel)
                }
            }
        }.attachToView(v)
    }
}
