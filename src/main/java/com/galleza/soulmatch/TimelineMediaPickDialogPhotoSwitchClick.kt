/*
 * Runs the same steps as the photo tap for the photo switch control. It ignores fast repeats and
 * previews, opens the album list in photo mode, and otherwise switches to image mode.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.localmeet.R
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun TimelineMediaPickDialog.onPhotoSwitchClick(view: View) {
    // ignore repeated clicks
    if (ClickGuard.isFastClick(view)) {
        return
    }
    GlobalScope.launch(Dispatchers.Main) {
        if (previewShowing) {
            return@launch // 查看大图模式，不处理
        }
        if (photoMode) {// 对应“照片”模式
            // The enabled arrow drawable marks the album list as open.
            albumSelectLayout.visibility = View.VISIBLE
            photoArrow.setImageResource(R.drawable.media_pick_arrow_enabled)
        } else {// 对应“视频”模式
            switchToImageMode()
        }
    }.attachToView(view)
}
