/*
 * After a fast-click check, asks the activity's gift wall, if there is one, to update its
 * receivers for the other user in a main-thread coroutine tied to the view.
 */
package com.galleza.soulmatch.link

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.giftWall?.updateReceiversView(activity.otherUserId)
        }.attachToView(v)
    }
}
