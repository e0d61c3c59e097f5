/*
 * Turns a tapped index within a timeline card into navigation, acting as a plain (Int) -> Unit
 * callback.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.soulmatch.bean.TimelinePostBean

class BindDataPositionListener(
    private val holder: FallsHolder,
    private val real: Int,
    private val post: TimelinePostBean,
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        // With real 3, index 3 is not below real, so it goes to the card's own click handler.
        if (position < real) {
            val context = holder.adapter.fragment.requireContext()
            TimelinePostContentActivity.TimelinePostContentLauncher(context, post.content, position).start()
        } else {
            holder.itemView.performClick()
        }
    }

}
