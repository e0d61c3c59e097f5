/*
 * Starts a recommend-feed load and applies its result to the recommend adapter and the refresh
 * layout. A non-null list is success and a null list is failure. Success turns load-more off.
 * Failure turns it on, with a listener that calls the adapter's loadMoreCallback so the user can
 * retry.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class RecommendLoadAction(
    private val refreshView: SmartRefreshLayout,
    private val fragment: TimelineFragment
) : () -> Unit {

    override fun invoke() {
        fragment.timelineViewModel.loadRecommendData { list: List<TimelinePost>? ->
            // A pull-to-refresh replaces the posts shown; a load-more appends to them.
            val refresh = refreshView.isRefreshing
            refreshView.finishRefresh()

            // load success
            if (list != null) {
                // Taken before clearing. With 10 shown and 8 loaded, a load-more inserts rows 10
                // to 17, while a refresh drops the 10 and redraws all rows.
                val oldCount = fragment.recommendAdapter.itemCount
                if (refresh) fragment.recommendAdapter.posts.clear()
                fragment.recommendAdapter.posts.addAll(list)
                if (refresh) fragment.recommendAdapter.notifyDataSetChanged() else
                fragment.recommendAdapter.notifyItemRangeInserted(
                    oldCount,
                    list.size
                )
                refreshView.setEnableLoadMore(false)
                refreshView.setOnLoadMoreListener(null)
                fragment.showFirstLoad(refreshView, fragment.recommendAdapter, false)
                return@loadRecommendData
            }

            // load failed
            refreshView.setEnableLoadMore(true)
            refreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    fragment.recommendAdapter.loadMoreCallback?.invoke()
                }
            })
            fragment.showFirstLoad(refreshView, fragment.recommendAdapter, true)
        }
    }

}
