/*
 * Applies each follow-timeline page result to the follow adapter and the refresh layout. A
 * non-null result is success: posts are cleared on a pull-to-refresh, new posts are appended, a
 * footer marks the last page, and load-more follows hasMore. A null result is failure: the shown
 * posts stay and load-more stays on so the user can retry.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.http.ApiPostList
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import app.network.intercept.ApiResult

class FollowLoadCallback(
    private val refreshView: SmartRefreshLayout,
    private val fragment: TimelineFragment
) : (ApiResult<ApiPostList>?) -> Unit {

    override fun invoke(data: ApiResult<ApiPostList>?) {
        // A pull-to-refresh replaces the posts shown; a load-more appends to them.
        val refresh = refreshView.isRefreshing
        refreshView.finishRefresh()
        // On a failed refresh the old posts are kept rather than cleared.
        if (refresh && data != null) {
            fragment.followAdapter.posts.clear()
            fragment.followAdapter.notifyDataSetChanged()
        }

        if (data != null) {
            val list = data.data?.list ?: emptyList<TimelinePost>()
            // With no payload, hasMore defaults to true, so paging is not switched off.
            val hasMore = data.data?.hasMore() ?: true

            if (list.isNotEmpty()) {
                // Example: with 20 items shown and 10 arriving, rows 20 to 29 are inserted.
                val oldCount = fragment.followAdapter.itemCount
                fragment.followAdapter.posts.addAll(list)
                fragment.followAdapter.notifyItemRangeInserted(
                    oldCount,
                    list.size
                )
            }

            if (!hasMore) {
                fragment.followAdapter.addFooter()
            }

            refreshView.setEnableLoadMore(hasMore)
            if (hasMore) {
                refreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        fragment.followAdapter.loadMoreCallback?.invoke()
                    }
                })
            } else {
                refreshView.setOnLoadMoreListener(null)
            }
            // The last argument is false here and true on the failure path below.
            fragment.showFirstLoad(refreshView, fragment.followAdapter, false)

            return
        }

        // load failed
        refreshView.setEnableLoadMore(true)
        refreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fragment.followAdapter.loadMoreCallback?.invoke()
            }
        })
        fragment.showFirstLoad(refreshView, fragment.followAdapter, true)
    }

}
