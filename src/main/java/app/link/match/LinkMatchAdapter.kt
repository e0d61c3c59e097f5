/*
 * Supplies views for a RollScreenLayout carousel of match items. A holder with index 1 shows a
 * LinkMatchItemView bound to its bean; any other index shows a centered white TextView with the
 * girl_match_tip text.
 */
package app.link.match

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.link.view.LinkMatchItemView
import com.galleza.soulmatch.link.view.RollScreenLayout

/**
 * 连接匹配缩略图的轮播
 */
class LinkMatchAdapter : RollScreenLayout.RollScreenAdapter<MatchItemHolder>() {

    /**
     * Using index as the view type keeps the two view kinds apart, so the casts in bindItem
     * receive the view that createView built for that index.
     */
    override fun getItemType(data: MatchItemHolder): Int = data.index

    override fun bindItem(data: MatchItemHolder, holder: RollScreenLayout.RollScreenViewHolder) {
        when(data.index) {
            1 -> {
                // A null bean leaves the view unchanged.
                data.bean?.let {
                    (holder.itemView as LinkMatchItemView).bindItem(it)
                }
            }
            else -> {
                ((holder.itemView as TextView).apply {
                    text = context.getString(R.string.girl_match_tip)
                })
            }
        }
    }

    override fun createView(vp: ViewGroup, data: MatchItemHolder): View = when (data.index) {
        1 -> {
            LinkMatchItemView(vp.context).apply {
                gravity = Gravity.CENTER
            }
        }
        else -> {
            TextView(vp.context).apply {
                setTextColor(context.resources.getColor(R.color.white))
                gravity = Gravity.CENTER
            }
        }
    }
}
