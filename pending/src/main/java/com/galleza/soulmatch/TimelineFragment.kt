package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger2
import app.cache.getLifecycleScope
import app.network.intercept.ApiResult
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimelineFragment : Fragment() {

    private val bannerViewModel: BannerViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return BannerViewModel() as T
            }
        }
    }

    inner class TimelineViewAdapter {

        /**
         * Index 0 is the recommend tab and index 1 the follow tab, in all three arrays.
         */
        val tabLayout: Array<ViewGroup> by lazy {
            Array(2) { tabIndex ->
                createTab(tabIndex)
            }
        }

        val adapters: Array<TimelineAdapter> by lazy {
            Array(2) { tabIndex ->
                // loadMore
                val refreshLayout = getRefreshLayout(tabIndex)
                when (tabIndex) {
                    0 -> {
                        recommendAdapter.setLoadMoreCallback {
                            // Load more runs only when refreshLayout.autoLoadMore() returns true.
                            if (refreshLayout.autoLoadMore()) {
                                timelineViewModel.loadRecommendData {
                                }
                            }
                        }
                        recommendAdapter
                    }
                    1 -> {
                        followAdapter.setLoadMoreCallback {
                            if (refreshLayout.autoLoadMore()) {
                                timelineViewModel.loadFollowData(timelineViewModel.nextFollowVersion) {
                                }
                            }
                        }
                        followAdapter
                    }
                    else -> {
                        Logger2.error("TimelineViewAdapter", "TAB_COUNT error")
                        // Array(2) never gives another index, so this fallback adapter is not
                        // reached.
                        TimelineAdapter()
                    }
                }
            }
        }
        val recyclerViews: Array<RecyclerView> by lazy {
            Array(2) { tabIndex ->
                setupRecycler(tabIndex)
            }
        }

        private fun createTab(tabIndex: Int): ViewGroup {
            val tab = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_timeline_tab, null) as ViewGroup
            return tab.apply {
                val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                val errorView = findViewById<ErrorView>(R.id.error_view)
                val emptyView = findViewById<SoulMatchListEmptyView>(R.id.no_trend_view)
                val list = findViewById<RecyclerView>(R.id.timeline_list)
                val toTop = findViewById<View>(R.id.to_top)

                when (tabIndex) {
                    0 -> refreshLayout.setOnRefreshListener {
                        timelineViewModel.loadRecommendData { posts: List<TimelinePost>? ->
                            refreshLayout.finishLoadMore(0)
                            refreshLayout.finishRefresh()
                            if (posts != null) {
                                errorView.visibility = View.INVISIBLE
                                val adapter = adapters[tabIndex]
                                adapter.posts.clear()
                                val items = posts.toMutableList()
                                val trendHeader = TimelinePostBean.create().apply { postId = "header" }
                                // The header row goes in at index 0, so the adapter holds one item
                                // more than the server list and real posts start at position 1.
                                items.add(0, TimelinePost(trendHeader, null)) // add header
                                adapter.posts.addAll(items)
                                // Resetting to -1 lets preloading start again from the top of the
                                // new list.
                                adapter.lastPreloadPosition = -1
                                adapter.notifyDataSetChanged()

                                bannerViewModel.loadBannerData(6)
                                // The coroutine uses the tab view's lifecycle scope.
                                getLifecycleScope(tab).launch(Dispatchers.Main) {
                                    // The scroll and the visibility report wait until the new
                                    // items have been laid out.
                                    delay(150) // wait ui
                                    list.scrollToPosition(0)
                                    reportVisibleItems(refreshLayout, list)
                                }
                                return@loadRecommendData
                            }
                            errorView.visibility = View.VISIBLE
                        }
                    }
                    1 -> refreshLayout.setOnRefreshListener {
                        // A refresh passes version 0L, while load more passes nextFollowVersion.
                        timelineViewModel.loadFollowData(0L) { result: ApiResult<ApiPostList>? ->
                            refreshLayout.finishLoadMore(0)
                            val posts = result?.data?.list
                            val hasMore = result?.data?.hasMore()
                            // A null hasMore leaves the load-more state as it was.
                            if (hasMore != null) {
                                refreshLayout.setEnableLoadMore(hasMore)
                            }
                            emptyView.visibility = View.INVISIBLE
                            errorView.visibility = View.INVISIBLE
                            val adapter = adapters[tabIndex]
                            // If a failed refresh still has posts on screen, those posts stay and
                            // no error is shown; the error view appears only when there is nothing
                            // to show.
                            if (result == null && adapter.posts.isEmpty()) {
                                errorView.visibility = View.VISIBLE
                                return@loadFollowData
                            }
                            // This runs whenever the refresh returned a result or the list already
                            // has posts.
                            postFollowViewModel.clearPostFollow()
                            if (posts.isNullOrEmpty()) {
                                emptyView.visibility = View.VISIBLE
                                adapter.posts.clear()
                                adapter.notifyDataSetChanged()
                                return@loadFollowData
                            }
                            adapter.posts.clear()
                            adapter.posts.addAll(posts)
                            adapter.notifyDataSetChanged()
                            // A null hasMore counts as no more pages, so the no-more footer is
                            // shown.
                            if (hasMore != true) {
                                adapter.showNoMore()
                            }
                            getLifecycleScope(tab).launch(Dispatchers.Main) {
                                delay(150) // wait ui
                                list.scrollToPosition(0)
                                reportVisibleItems(refreshLayout, list)
                            }
                        }
                    }
                }

                list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                            return
                        }
                        // Only the visible tab reports items, so a hidden tab that settles after
                        // scrolling stays silent.
                        if (isTabVisible) {
                            reportVisibleItems(refreshLayout, recyclerView)
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // A negative dy means the list moved up; only steps larger than the
                        // minimum fling velocity show the button.
                        if (dy < -ViewConfiguration.getMinimumFlingVelocity()) {
                            if (!toTop.isShown) {
                                toTop.visibility = View.VISIBLE
                            }
                            // hide the to-top button again after a while
                            getLifecycleScope(tab).launch(Dispatchers.Main) {
                                // Every fast upward scroll starts its own timer, so the button
                                // hides 2 seconds after the first qualifying scroll, not the last.
                                delay(2000)
                                toTop.visibility = View.INVISIBLE
                            }
                        }
                    }
                })
            }
        }
    }
}
