/*
 * Opens the preview for a tapped video item in the pick dialog. After the fast-click guard it logs
 * the holder's adapter position and asks the dialog whether the video's duration is valid. If the
 * duration is rejected it shows a toast about the duration limits. Otherwise it opens the video
 * preview at that same adapter position.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.util.MediaType
import app.cache.AlbumMediaBean as VideoMediaBean
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.base.core.common.ui.toast.ToastUtils
import shared.base.core.common.utils.view.ClickUtils
import app.log.Logger

class VideoHolderClickListener(private val holder: TimelineMediaPickDialog2.VideoHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtils.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.info(buildLogMessage("mediaPickDialog: imagePreview adapterPosition: ${holder.adapterPosition}"))
            if (!holder.dialog.isVideoDurationValid(holder.mediaBean as VideoMediaBean)) {
                ToastUtils.show("视频时长不能小于5s或大于30s")
            } else {
                holder.dialog.showPreview(MediaType.VIDEO, holder.adapterPosition)
            }
        }.attachToView(view)
    }
}
