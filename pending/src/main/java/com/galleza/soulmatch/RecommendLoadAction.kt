package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import i.r.a.b.a.j_2
import i.r.a.b.d.a_2

class RecommendLoadAction(
    private val refreshView: SmartRefreshLayout,
    private val fragment: TimelineFragment
) : () -> Unit {

    override fun invoke() {
        // A null list means the load failed.
        fragment.timelineViewModel.loadRecommendData { list: List<TimelinePost>? ->
            refreshView.y()

            // load success
            if (list != null) {
                // Read the count before appending, so 20 items plus 10 new notifies positions 20
                // to 29.
                val oldCount = fragment.recommendAdapter.itemCount
                fragment.recommendAdapter.posts.addAll(list)
                fragment.recommendAdapter.notifyItemRangeInserted(
                    oldCount,
                    list.size
                )
                refreshView.S(false)
                refreshView.X(null)
                return@loadRecommendData
            }

            // load failed
            refreshView.S(true)
            // After a failure, load-more calls loadMoreCallback again, so the next pull retries.
            refreshView.X(object : a_2 {
                override fun b(refreshLayout: j_2) {
                    fragment.recommendAdapter.loadMoreCallback?.invoke()
                }
            })
        }
    }

}
