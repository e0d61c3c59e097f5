/*
 * Opens the image picker on the family group chat screen: after the fast-click check, a
 * main-thread coroutine logs the tapped view and calls PhotoPicker with a PhotoSelectCallback for
 * the same activity.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import com.galleza.soulmatch.PhotoPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 家族群聊页发图片
 */
class AlbumClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that ClickGuard flags as too fast return here, before any coroutine starts.
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.debug(buildLogMessage("onAlbumClick(): $v"))
            PhotoPicker.pickImages(activity, false, 1F, 4, PhotoSelectCallback(activity))
        }.attachToView(v)
    }

}
