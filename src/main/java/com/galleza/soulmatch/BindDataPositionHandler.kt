/*
 * Maps a tapped position either to the post's content screen or to a click on the whole item.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePostBean

class BindDataPositionHandler(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder, private val realCount: Int, private val post: TimelinePostBean): (Int) -> Unit {
    override fun invoke(position: Int) {
        // With realCount 3, positions 0 to 2 open content at that index, and position 3 or higher
        // clicks the item.
        if (position < realCount) {
            val fragment = holder.adapter.fragment
            TimelinePostContentActivity.TimelinePostContentLauncher(fragment.requireContext(), post.content, position).start()
        } else {
            holder.itemView.performClick()
        }
    }
}
