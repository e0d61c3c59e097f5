/*
 * Shows a pager of zoomable images that is closed by its back icon or by a single tap on any
 * image. setData hands the adapter a list of entries and a start page. Each page builds a
 * ZoomableDraweeView whose Fresco controller loads the entry's label as a URI. Every close path
 * goes through close(), which dismisses the presenter given through setPresent if there is one, or
 * otherwise finishes the host Activity. Detaching from the window also dismisses that presenter.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.click.ClickGuard
import app.log.Logger2
import app.floatwindow.Dismissible
import app.floatwindow.ListEntry
import app.floatwindow.PresentListView
import app.cache.attachToView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.localmeet.R
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineContentImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PresentListView, View.OnAttachStateChangeListener {

    /**
     * Declared before the init block, so it already exists when the init block attaches it to the
     * pager.
     */
    private val adapter = ImagePagerAdapter()
    private val viewPager: ViewPager
    private var presenter: Dismissible? = null

    init {
        inflate(context, R.layout.view_timeline_conten_image, this)
        findViewById<ImageView>(R.id.image_back).setOnClickListener { view ->
            // Ignore repeated taps; the close runs on the main thread and is bound to the view
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) { close() }
            job.attachToView(view)
        }
        // The layout holds an InkeViewPager, and only the ViewPager API is used on it.
        viewPager = findViewById<InkeViewPager>(R.id.image_viewpager)
        viewPager.adapter = adapter
        addOnAttachStateChangeListener(this)
    }

    /**
     * Without a presenter, the view's context must itself be an Activity, or the cast below
     * throws.
     */
    private fun close() {
        if (presenter != null) {
            (presenter as Dismissible).dismiss()
            return
        }
        (context as Activity).finish()
    }

    override fun setPresent(present: Dismissible) {
        presenter = present
    }

    override fun onViewAttachedToWindow(v: View?) {
        Logger2.log(buildLogMessage("onViewAttachedToWindow()"))
    }

    override fun onViewDetachedFromWindow(v: View?) {
        Logger2.log(buildLogMessage("onViewDetachedFromWindow()"))
        // Unregistering here means a later re-attach is neither logged nor reacted to. The view
        // listens to its own attach state only until the first detach.
        removeOnAttachStateChangeListener(this)
        presenter?.dismiss()
    }

    /**
     * The adapter is notified before currentItem is set so the pager knows the new count.
     * ViewPager clamps the position, so with 3 images, position 5 shows page 2.
     */
    override fun setData(imgList: List<ListEntry>, position: Int) {
        adapter.images = imgList
        adapter.notifyDataSetChanged()
        viewPager.currentItem = position
    }

    inner class ImagePagerAdapter : PagerAdapter() {

        var images: List<ListEntry> = emptyList()

        override fun getCount(): Int = images.size

        /**
         * instantiateItem returns the page view itself as its key, so identity is the match.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new view is built for every page, and no view is reused across pages.
            val photoView = ZoomableDraweeView(container.context)
            photoView.setIsLongpressEnabled(true)
            photoView.setTapListener(SingleTapCloseListener(photoView))
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(images[position].label)
                .build()
            photoView.controller = controller
            photoView.hierarchy.setPlaceholderImage(R.mipmap.ic_post_cover, ScalingUtils.ScaleType.FIT_CENTER)
            // A zero fade makes the loaded image replace the placeholder at once, with no
            // crossfade.
            photoView.hierarchy.setFadeDuration(0)
            container.addView(photoView)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the view returned by instantiateItem, so the cast holds.
            container.removeView(`object` as View)
        }
    }

    /**
     * Only the confirmed single tap is overridden, so double-tap zoom still comes from the base
     * listener.
     */
    internal inner class SingleTapCloseListener(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {
        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            close()
            return true
        }
    }
}
