package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RecommendLoadAction(
    private val refreshView: SmartRefreshLayout,
    private val fragment: TimelineFragment
) : () -> Unit {

    override fun invoke() {
        // A null list means the load failed.
        fragment.timelineViewModel.loadRecommendData { list: List<TimelinePost>? ->
            refreshView.finishRefresh()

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
                refreshView.setEnableLoadMore(false)
                refreshView.setOnRefreshListener(null)
                return@loadRecommendData
            }

            // load failed
            refreshView.setEnableLoadMore(true)
            // After a failure, load-more calls loadMoreCallback again, so the next pull retries.
            refreshView.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    fragment.recommendAdapter.loadMoreCallback?.invoke()
                }
            })
        }
    }

}
