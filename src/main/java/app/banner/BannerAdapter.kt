/*
 * Supplies looping pager pages that each show one banner picture from a BannerContent. The adapter
 * builds BannerHolder instances from one inflater. A holder finds its image view when its view is
 * created. On every bind it passes its current width and height to that view before setting the
 * picture URI from the item's pic field.
 */
package app.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.BannerContent
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import ui.loop.LoopPagerAdapter

class BannerAdapter(context: Activity, startIndex: Int, spacing: Int) : LoopPagerAdapter<BannerContent>(startIndex, spacing) {
    private val inflater = LayoutInflater.from(context)

    override fun createHolder(): PageHolder<BannerContent> {
        return BannerHolder(inflater, startIndex, spacing)
    }


    class BannerHolder(inflater: LayoutInflater, width: Int, height: Int) : PageHolder<BannerContent>(inflater, width, height) {
        var photo: SafetySimpleDraweeView? = null

        init {
            applyLayoutSize(width, height)
        }

        override fun onViewCreated(view: View) {
            val content = view ?: return
            photo = content.findViewById(R.id.photo_show) as SafetySimpleDraweeView?
        }

        override fun bindItem(data: BannerContent, position: Int) {
            // The size is applied before the URI on every bind, using whatever width and height
            // the holder holds at that moment.
            photo?.setAdjustSize(width, height)
            photo?.setImageURI(data.pic)
        }

        override fun getLayoutId2(): Int {
            return R.layout.home_header_banner_item
        }

        fun applyLayoutSize(width: Int, height: Int) {
            // A width or height of zero or less becomes MATCH_PARENT, so (0, 400) is applied to an
            // existing photo's RelativeLayout params as (-1, 400).
            val w = if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT
            val h = if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT
            photo?.let {
                val params = it.layoutParams as RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(w, h)
                params.width = w
                params.height = h
                it.layoutParams = params
            }
        }
    }


}
