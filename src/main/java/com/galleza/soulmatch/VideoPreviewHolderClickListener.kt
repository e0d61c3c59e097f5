/*
 * Toggles the selection of a video shown in the preview after the fast-click guard. The dialog
 * first checks the video's duration, and a rejected video only gets a toast.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.AlbumMediaBean as VideoMediaBean
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.base.core.common.ui.toast.ToastUtils
import shared.base.core.common.utils.view.ClickUtils

class VideoPreviewHolderClickListener(private val holder: TimelineMediaPickDialog2.VideoPreviewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtils.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            if (!holder.dialog.isVideoDurationValid(holder.mediaBean as VideoMediaBean)) {
                ToastUtils.show("视频时长不能小于5s或大于30s")
            } else {
                // Deselecting is always allowed, but selecting is refused once any video is
                // selected. For example, with one video picked, tapping another unselected video
                // only shows the toast.
                if (holder.dialog.picker.selectedVideos.size >= 1 && !holder.select.isSelected) {
                    ToastUtils.show("最多只能选择一个视频")
                    return@launch
                } else {
                    holder.setSelected(!holder.select.isSelected)
                }
            }
        }.attachToView(view)
    }
}
