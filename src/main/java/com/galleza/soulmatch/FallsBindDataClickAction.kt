/*
 * Routes a tap on the index-th entry of a timeline post either to the post content screen or to
 * the item's own click.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePostBean

class FallsBindDataClickAction(private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
                               private val real: Int,
                               private val post: TimelinePostBean) : Function1<Int, Unit> {
  override fun invoke(index: Int) {
    // With real = 3, indexes 0 to 2 open the content screen at that index, and index 3 or above
    // clicks the whole item.
    if (index < real) {
      TimelinePostContentActivity.TimelinePostContentLauncher(holder.adapter.fragment.requireContext(), post.content,
          index).start()
    } else {
      holder.itemView.performClick()
    }
  }
}
