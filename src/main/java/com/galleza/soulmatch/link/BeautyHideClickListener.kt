/*
 * Click handler that, after a fast-click check, shows the beauty setting panel on the main thread
 * and swaps the activity's button group if it is not already swapped, with the coroutine tied to
 * the clicked view.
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

class BeautyHideClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<BeautySettingView>(R.id.beautySettingView).show()
            if (!activity.isGroupSwapped) {
                activity.swapBtnGroup()
            }
        }.attachToView(v)
    }
}
