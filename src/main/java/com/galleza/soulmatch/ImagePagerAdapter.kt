/*
 * Supplies the pages of an image carousel from the holder's image data: each page inflates an
 * image view showing one image's URL, and tapping it opens that image through the activity. The
 * inflated view itself serves as the page key, so isViewFromObject compares it by identity and
 * destroyItem removes that same view from the container.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImagePagerAdapter(private val holder: TimelinePostActivity.ImageItemHolder): PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, data: Any) {
            container.removeView(data as View)
    }

    /**
     * With no image data the pager shows zero pages; otherwise it shows one page per image, so
     * three images give positions 0 to 2.
     */
    override fun getCount(): Int {
        return if (holder.imageData != null) {
            holder.imageData!!.images.size
        } else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.timeline_item_image_view, container, false)
        itemView.findViewById<SafetySimpleDraweeView>(com.galleza.soulmatch.R.id.timeline_images_view).run {
            setImageURI(holder.imageData.images[position].url)
        }
        // The captured position tells the opener which image of the set was tapped.
        itemView.setOnClickListener { view ->
            // Ignore repeated clicks
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                TimelinePostActivity.bridgeOpenImage(holder.activity, holder.imageData!!, position)
            }.attachToView(view)
        }
        // The view is attached here and returned as the key the pager later hands back to
        // isViewFromObject and destroyItem.
        container.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, data: Any): Boolean {
        return view == data
    }
}
