/*
 * Toggles selection of a video in the picker, allowing one video at a time and only videos that
 * pass the dialog's duration check, and reports each rejection with a toast.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.AlbumMediaBean
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoSelectClickListener(private val holder: TimelineMediaPickDialog2.VideoHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger.info(buildLogMessage("mediaPickDialog: videoPreview select click.${holder.adapterPosition}, ${holder.selectTextView.isSelected}"))

            holder.dialog.run {
                // The cast throws ClassCastException if the holder's mediaBean is not an
                // AlbumMediaBean.
                val item = holder.mediaBean as AlbumMediaBean

                when {
                    // Duration is checked first, so an out-of-range video shows this toast whether
                    // or not it is already selected.
                    !isVideoDurationValid(item) -> {
                        ToastUtil.show("视频时长不能小于5s或大于30s")
                    }
                    picker.selectedVideos.size >= 1 && !holder.selectTextView.isSelected -> {
                        ToastUtil.show("最多只能选择一个视频")
                    }
                    else -> {
                        holder.setSelected(!holder.selectTextView.isSelected)
                    }
                }
            }
        }.attachToView(view)
    }
}
