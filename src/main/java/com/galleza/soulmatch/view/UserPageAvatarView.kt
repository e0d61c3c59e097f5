/*
 * Shows a full-screen, swipeable gallery of zoomable images built from a list of ListEntry items,
 * each entry's label being the image URI. setData fills the pager adapter, selects the starting
 * page, wires the back button and moves the title guideline below the status bar. setPresent must
 * be called before any dismissal, since dismiss goes through the stored Dismissible. A single tap
 * on a page closes the view, and a long press opens a bottom-sheet menu whose one item saves the
 * current page's image, reusing a cached PNG when one exists and downloading it otherwise.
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
import androidx.constraintlayout.widget.Guideline
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.floatwindow.Dismissible
import app.floatwindow.ListEntry
import app.floatwindow.PresentListView
import app.cache.AppFileUtil
import app.cache.attachToView
import app.global.ToastUtil
import app.click.ClickGuard
import app.log.Logger2
import app.base.lib.device.media.downloadImage
import app.base.lib.device.media.scanFile
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.R as SoulmatchR
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserPageAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PresentListView {

    private val pager: ViewPager
    private val adapter: AvatarPagerAdapter
    /**
     * Set only through setPresent; because it is lateinit, calling dismiss before setPresent
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresent: Dismissible
    /**
     * Invoked after mPresent.dismiss() on every dismissal path, the back button and a single tap
     * alike.
     */
    var dismissCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_user_page_avatar, this)
        pager = findViewById(R.id.avatar_view_pager)
        adapter = AvatarPagerAdapter()
        pager.adapter = adapter
    }

    /**
     * Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, and then the height falls back to 0 so the title guideline sits at the top edge.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelOffset(resourceId)
        } else 0
    }

    fun dismiss() {
        mPresent.dismiss()
        dismissCallback?.invoke()
    }

    fun showSaveMenu() {
        val labels = arrayListOf("保存图片")
        val builder = IkBottomSheetDialog.MenuBuilder(context)
        builder.setItemLabels(labels, object : IkBottomSheetDialog.OnMenuItemClickListener {
            override fun onSelect(v: DialogInterface, position: Int) {
                saveImage(v, position)
            }

            // Reads the current page's entry, so setData must already have filled the adapter. The
            // cache file name comes from the entry's detail, e.g. detail 42 gives image_42.png, so
            // a non-empty file from an earlier save is only rescanned and not downloaded again.
            private fun saveImage(v: DialogInterface, position: Int) {
                val curItem = pager.currentItem
                val detail = adapter.items!![curItem].detail
                val targetFile = AppFileUtil.getCacheFile(context, "image_$detail.png", false)
                Logger2.log("MessageActionDialog.saveImageLocal():${targetFile.absolutePath}")
                if (targetFile.exists() && targetFile.length() > 0) {
                    v.dismiss()
                    context.scanFile(targetFile.absolutePath)
                    ToastUtil.show("保存图片成功")
                } else {
                    // Fetches the image from the entry's label and writes it as a lossless PNG,
                    // where the quality value 100 has no effect. A null or recycled bitmap, a
                    // zero-length file or any exception reports failure, and an exception also
                    // deletes the possibly partial file.
                    context.downloadImage(adapter.items!![curItem].label) { bitmap ->
                        if (bitmap != null && !bitmap.isRecycled) try {
                            FileOutputStream(targetFile).use { out ->
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                            }
                            if (targetFile.exists() && targetFile.length() > 0) {
                                context.scanFile(targetFile.absolutePath)
                                ToastUtil.show("保存图片成功")
                            } else ToastUtil.show("保存图片失败")
                        } catch (e: Exception) { targetFile.delete(); ToastUtil.show("保存图片失败") }
                        else ToastUtil.show("保存图片失败")
                    }
                    // The menu closes right after the download is requested, without waiting for
                    // its callback.
                    v.dismiss()
                }
            }
        })
        builder.setNegativeButton("取消", null)
        builder.create().show()
    }

    /**
     * Replaces the list and notifies the adapter before setting currentItem, so the requested
     * position already exists in the pager; the back button listener and the guideline offset are
     * set again on each call.
     */
    override fun setData(imgList: List<ListEntry>, position: Int) {
        adapter.items = imgList
        adapter.notifyDataSetChanged()
        pager.currentItem = position
        findViewById<ImageView>(SoulmatchR.id.avatar_view_back).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            // Dismissal runs on the main dispatcher, and the job is tied to the button through
            // attachToView.
            GlobalScope.launch(Dispatchers.Main) { dismiss() }.attachToView(v)
        }
        findViewById<Guideline>(SoulmatchR.id.title_guideline).setGuidelineBegin(getStatusBarHeight())
    }

    override fun setPresent(present: Dismissible) {
        mPresent = present
    }

    inner class AvatarPagerAdapter : PagerAdapter() {
        var items: List<ListEntry>? = null
        override fun getCount(): Int = items?.size ?: 0
        /**
         * instantiateItem returns the page view itself as its key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean = view === o
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ZoomableDraweeView(container.context)
            view.setIsLongpressEnabled(true)
            view.setTapListener(ZoomTapListener(view))
            // The label is the image URI, and count picks the placeholder: 1 shows the male
            // default avatar, any other value the female one.
            view.controller = Fresco.newDraweeControllerBuilder().setUri(items!![position].label).build()
            val hierarchy = GenericDraweeHierarchyBuilder(view.context.resources)
                .setPlaceholderImage(
                    if (items!![position].count == 1) R.drawable.ic_avatar_default_male
                    else R.drawable.ic_avatar_default_female)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_X)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_X)
                .build()
            view.hierarchy = hierarchy
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The object is the view returned by instantiateItem for this position.
            container.removeView(obj as View)
        }
    }

    /**
     * Routes gestures from each zoomable page to the outer view: a long press opens the save menu,
     * and a confirmed single tap closes the gallery and returns true to consume the tap; other
     * gestures keep the base listener's handling.
     */
    inner class ZoomTapListener(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {
        override fun onLongPress(event: MotionEvent?) {
            showSaveMenu()
        }

        override fun onSingleTapConfirmed(
            event: MotionEvent?
        ): Boolean {
            dismiss()
            return true
        }
    }

}
