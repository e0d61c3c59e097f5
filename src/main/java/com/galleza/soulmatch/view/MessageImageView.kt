/*
 * Shows a full-screen, swipeable gallery of chat images and saves the current one to the device.
 * The host fills it through setData and must call setPresent before a single tap, because that tap
 * closes the gallery through the stored Dismissible. A long press or the more button opens a
 * one-item bottom menu for saving. Saving reuses a cached PNG named from the entry's detail when
 * that file is non-empty. Otherwise it downloads the bitmap from the entry's label and writes it
 * to that file.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.log.Logger2
import app.base.lib.device.media.downloadImage
import app.base.lib.device.media.scanFile
import app.global.ToastUtil
import app.floatwindow.Dismissible
import app.floatwindow.ListEntry
import app.floatwindow.PresentListView
import app.cache.AppFileUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import java.io.FileOutputStream

class MessageImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PresentListView {

    /**
     * Lateinit, so a single tap before setPresent has run throws instead of dismissing.
     */
    private lateinit var mPresent: Dismissible

    private val adapter = ImagePagerAdapter()

    /**
     * Assigned in init after inflation, because the pager only exists once the layout is inflated.
     */
    private val viewPager: ViewPager

    init {
        View.inflate(context, R.layout.view_message_image, this)
        findViewById<ImageView>(com.galleza.soulmatch.R.id.message_image_more).setOnClickListener { saveImage() }
        viewPager = findViewById<InkeViewPager>(com.galleza.soulmatch.R.id.message_image_viewpager)
        viewPager.adapter = adapter
    }

    private fun dismissPresenter() {
        mPresent.dismiss()
    }

    private fun saveImage() {
        val items = mutableListOf("保存图片")
        val menu = IkBottomSheetDialog.MenuBuilder(context)
        with(menu) {
            setItemLabels(items, object : IkBottomSheetDialog.OnMenuItemClickListener {
                override fun onSelect(dialog: DialogInterface, which: Int) {
                    val currentIndex = viewPager.currentItem
                    // Covers an empty list: with count 0 even index 0 fails the check, so nothing
                    // is saved.
                    if (currentIndex < 0 || currentIndex >= (viewPager.adapter?.count ?: 0)) {
                        return
                    }
                    // The cache file name comes from detail, while the download below uses label,
                    // so entries with equal detail share one saved file.
                    val key = adapter.images[currentIndex].detail
                    val context = this@MessageImageView.context
                    val file = AppFileUtil.getCacheFile(context, "image_$key.png", false)
                    Logger2.log("MessageActionDialog.saveImageLocal():${file.absolutePath}")
                    // A non-empty cached file counts as already saved: it is only rescanned, with
                    // no new download.
                    if (file.exists() && file.length() > 0) {
                        dialog.dismiss()
                        context.scanFile(file.absolutePath)
                        ToastUtil.show("保存图片成功")
                        return
                    }

                    // The bitmap arrives in a callback, and the dialog is dismissed below without
                    // waiting for it.
                    context.downloadImage(adapter.images[currentIndex].label) { bmp ->
                        if (bmp == null || bmp.isRecycled) {
                            ToastUtil.show("保存图片失败")
                            return@downloadImage
                        }
                        try {
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                            if (file.exists() && file.length() > 0) {
                                context.scanFile(file.absolutePath)
                                ToastUtil.show("保存图片成功")
                            } else {
                                ToastUtil.show("保存图片失败")
                            }
                        } catch (e: Exception) {
                            // Removes a partly written file, which could otherwise have a non-zero
                            // length and pass the cache check on the next save.
                            file.delete()
                            ToastUtil.show("保存图片失败")
                        }
                    }
                    dialog.dismiss()
                }
            })
            setNegativeButton("取消", null)
            create().show()
        }
    }

    override fun setData(imgList: List<ListEntry>, index: Int) {
        adapter.images = imgList
        adapter.notifyDataSetChanged()
        // Set after notifyDataSetChanged so the pager already knows the new count when it moves to
        // index.
        viewPager.currentItem = index
    }

    override fun setPresent(present: Dismissible) {
        mPresent = present
    }

    inner class ImagePagerAdapter : PagerAdapter() {

        var images: List<ListEntry> = emptyList()

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val zoomableDraweeView = ZoomableDraweeView(container.context)
            zoomableDraweeView.setIsLongpressEnabled(true)
            zoomableDraweeView.setTapListener(ZoomTapListener(zoomableDraweeView))
            val imageUrl = images[position].label
            zoomableDraweeView.controller = Fresco.newDraweeControllerBuilder().setUri(if (imageUrl.startsWith("http")) imageUrl else "file://" + imageUrl).build()
            container.addView(zoomableDraweeView)
            return zoomableDraweeView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Holds because instantiateItem returns the added view itself as the page key.
            return view === obj
        }
    }

    /**
     * Long press opens the save menu and a confirmed single tap closes the gallery, so taps never
     * pass through to the host.
     */
    inner class ZoomTapListener(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {

        override fun onLongPress(ev: MotionEvent?) {
            saveImage()
        }

        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            dismissPresenter()
            return true
        }
    }

}
