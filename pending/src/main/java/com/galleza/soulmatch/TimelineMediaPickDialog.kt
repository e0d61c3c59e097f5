package com.galleza.soulmatch

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.cache.AlbumBean
import com.galleza.soulmatch.util.onClick
import com.galleza.soulmatch.util.queryAllImages
import com.galleza.soulmatch.util.queryAllVideos
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineMediaPickDialog : BottomBaseDialog() {

    private val recyclerView by lazy { rootView.findViewById<RecyclerView>(com.galleza.localmeet.R.id.mediaPickRecyclerView) }
    private val photoIndicator by lazy { rootView.findViewById<ImageView>(R.id.mediaPickPhotoIndicator) }
    private val photo by lazy { rootView.findViewById<TextView>(R.id.mediaPickPhoto) }
    private val next by lazy { rootView.findViewById<TextView>(R.id.mediaPickNext) }
    private val photoArrow by lazy { rootView.findViewById<ImageView>(R.id.mediaPickArrow) }
    private val preViewLayout by lazy { rootView.findViewById<ConstraintLayout>(R.id.mediaPickPreviewLayout) }
    private val previewVideoStatus by lazy { rootView.findViewById<ImageView>(R.id.mediaPickPreviewVideoStatus) }
    private val previewSelect by lazy { rootView.findViewById<TextView>(R.id.mediaPickPreviewSelect) }

    private fun initWidget() {
        next.onClick {
            goNext()
        }
        // 预览中时先关闭预览，否则关闭弹窗
        back.onClick {
            if (isPreviewShowing) {
                hidePreview()
            } else {
                dismiss()
            }
        }
    }

    /**
     * Images and videos are scanned in two independent coroutines, so either may finish first;
     * each switches the list only when the current mode matches its own media type.
     */
    private fun scannerMedia() {
        /**
         * 扫描图片文件
         */
        GlobalScope.launch(Dispatchers.IO) {
            // With no attached activity there is nothing to query against, so the scan is skipped.
            val context = activity ?: return@launch
            //更新列表数据源
            val list = albumList
            list.addAll(queryAllImages(context))
            // The query can outlast the screen; stop before touching views once the activity or
            // dialog view is gone.
            if (context.isFinishing || context.isDestroyed) {
                return@launch
            }
            if (view == null) {
                return@launch
            }
            // 汇总所有相册的图片，作为"所有图片"插入到第一个条目
            val otherImages = albumList
                    .map {
                        it.images
                    }
                    .flatten()
            val firstAlbum = AlbumBean("all_image", "所有图片", otherImages.size, otherImages)
            albumList.add(0, firstAlbum)
            // This coroutine runs on IO, so view updates are posted to Main.
            launch(Dispatchers.Main) {
                updateNextButton()
            }
            // 图片模式时，把图片列表返回
            if (isPhotoMode) {
                launch(Dispatchers.Main) {
                    switchToImageMode()
                }
            }
        }

        /**
         * 扫描视频文件
         */
        GlobalScope.launch(Dispatchers.IO) {
            val context = activity ?: return@launch
            //更新列表数据源
            val list = videoList
            list.addAll(queryAllVideos(context))
            if (context.isFinishing || context.isDestroyed) {
                return@launch
            }
            if (view == null) {
                return@launch
            }
            // 不是图片模式时，切换到视频列表
            if (!isPhotoMode) {
                launch(Dispatchers.Main) {
                    switchToVideoMode()
                }
            }
        }
    }

}
