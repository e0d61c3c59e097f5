/*
 * Supplies looping pager pages that each show one avatar image from a ListEntry. The adapter
 * builds AvatarHolder instances from a single inflater. Each holder finds its image view when its
 * layout view is created. On every bind it sizes itself to the screen width and loads the entry's
 * label into that view.
 */
package app.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.floatwindow.ListEntry
import com.galleza.localmeet.R
import com.galleza.soulmatch.util.loadImage
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import ui.loop.LoopPagerAdapter

class AvatarAdapter(context: Activity, startIndex: Int, spacing: Int) : LoopPagerAdapter<ListEntry>(startIndex, spacing) {
    private val inflater = LayoutInflater.from(context)

    override fun createHolder(): PageHolder<ListEntry> {
        // The holder receives startIndex and spacing in its width and height parameters, so
        // applyLayoutSize sees those two values.
        return AvatarHolder(inflater, startIndex, spacing)
    }


    class AvatarHolder(inflater: LayoutInflater, width: Int, height: Int) : PageHolder<ListEntry>(inflater, width, height) {
        var photo: SafetySimpleDraweeView? = null

        init {
            applyLayoutSize(width, height)
        }

        override fun onViewCreated(view: View) {
            val content = view ?: return
            photo = content.findViewById(R.id.photo_show) as SafetySimpleDraweeView?
        }

        override fun bindItem(data: ListEntry, position: Int) {
            // Full screen width, height from a fixed aspect ratio
            this.width = with(view.resources.displayMetrics) {
                widthPixels
            }
            // Height follows the width: on a 1080-pixel-wide screen, 1080 / 1.1432927 is about
            // 944.6, which toInt truncates to 944.
            this.height = (this.width / 1.1432927f).toInt()
            photo?.loadImage(data.label, R.mipmap.ic_avatar_default_female, false)
        }

        override fun getLayoutId2(): Int {
            return R.layout.home_header_banner_item
        }

        fun applyLayoutSize(width: Int, height: Int) {
            // A width or height of zero or less becomes MATCH_PARENT, so a width of 0 becomes -1
            // while a height of 300 stays 300. Nothing is changed while photo is still null.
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
