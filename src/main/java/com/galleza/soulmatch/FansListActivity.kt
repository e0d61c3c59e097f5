/*
 * Shows the current user's followers in a list that loads page by page, backed by a
 * FriendListViewModel created with the FOLLOWER type ordinal. Every onResume asks the view model
 * to refresh, and load-more gestures ask it for the next page. Each result reaches the LiveData
 * observer, which stops the spinners, shows or hides the empty and network-error views, enables
 * load-more until the loaded count matches the total, and passes a copy of the list to the
 * adapter. Builder opens the screen from any Context.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.banner.FriendListAdapter
import app.global.util.StatusBarUtil
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.model.FriendListViewModel
import kotlinx.android.synthetic.main.activity_follow_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FansListActivity : BaseActivity() {

    companion object {

        /**
         * Each companion helper only forwards to the private instance member of the same purpose.
         */
        private fun followerTypeOf(activity: FansListActivity): Int {
            return activity.followerTypeOrdinal()
        }

        private fun followAdapterOf(activity: FansListActivity): FriendListAdapter {
            return activity.followAdapter
        }

        private fun refreshOf(activity: FansListActivity) {
            activity.refreshList()
        }

        private fun loadMoreOf(activity: FansListActivity) {
            activity.loadMoreList()
        }

        private fun finishRefreshOf(activity: FansListActivity) {
            activity.finishRefreshLoading()
        }

        private fun showEmptyViewOf(activity: FansListActivity) {
            activity.showEmptyView()
        }

        private fun hideEmptyViewOf(activity: FansListActivity) {
            activity.hideEmptyView()
        }
    }

    /**
     * The view model is built with this activity and the FOLLOWER ordinal. viewModels creates it
     * lazily, on first access in observeResult during onCreate.
     */
    private val viewModel by viewModels<FriendListViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return FriendListViewModel(
                    this@FansListActivity,
                    followerTypeOf(this@FansListActivity)
                ) as T
            }
        }
    }

    /**
     * The adapter is created on first use, when the RecyclerView is set up, and that same instance
     * receives every list submitted later.
     */
    private val followAdapter by lazy { FriendListAdapter(followerTypeOf(this)) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_list)

        // The spacer's height is set to the status bar height, so the title bar starts below the
        // status bar.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarUtil.getStatusBarHeight(this))

        titleBar.setTitle("谁关注我")
        titleBar.setLeftClick {
            finish()
        }

        friendListEmptyView.setTitle("空空如也")
        friendListEmptyView.setSubTitle("你目前还没有人关注的你哦，\n赶紧去聊天交友吧！")
        friendListSmartRefreshLayout.apply {
            setOnRefreshListener {
                refreshOf(this@FansListActivity)
            }
            setOnLoadMoreListener {
                loadMoreOf(this@FansListActivity)
            }
        }

        friendListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@FansListActivity)
            adapter = followAdapter
        }

        observeResult()
        // Pull-to-refresh is switched off, so refreshes only come from onResume, while the
        // observer controls load-more.
        friendListSmartRefreshLayout.setEnableRefresh(false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onCreate, so the initial load
        // also starts here.
        refreshList()
    }

    private fun followerTypeOrdinal(): Int {
        return FriendListType.FOLLOWER.ordinal
    }

    private fun observeResult() {
        viewModel.result.observe(this, Observer { value ->
            value ?: run {
                finishRefreshOf(this)
                return@Observer
            }

            // Load-more stays enabled while the loaded count differs from the total. For example,
            // 20 of 45 keeps it on, and 45 of 45 turns it off.
            friendListSmartRefreshLayout.setEnableLoadMore(value.total != value.friends.size)
            val data = value.friends
            val empty = data.isEmpty()

            // The network-error view appears only when an error comes with no data. An error that
            // still has friends falls to the last branch and keeps the list shown.
            if (value.isError && empty) {
                friendListNetworkError.isVisible = true
            } else if (empty) {
                showEmptyViewOf(this)
                // isInvisible hides the view but keeps its layout space, unlike GONE.
                friendListNetworkError.isInvisible = true
            } else {
                hideEmptyViewOf(this)
                friendListNetworkError.isInvisible = true
            }
            // The adapter gets a new ArrayList, so its list is a separate object from the one held
            // in the result.
            val clone = ArrayList(data)
            // This is read before the spinners are finished, because finishing load-more clears
            // the loading state that the scroll decision below depends on.
            val loadingMore = friendListSmartRefreshLayout.isLoading()
            finishRefreshOf(this)
            followAdapterOf(this).submitList(clone)
            // Runs after every result except load-more. It scrolls to the top 150 ms later and
            // is skipped if the view is gone.
            if (!loadingMore) {
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(150)
                    friendListRecyclerView?.scrollToPosition(0)
                }
            }
        })
    }

    private fun refreshList() {
        viewModel.refresh()
    }

    private fun loadMoreList() {
        viewModel.loadMore()
    }

    private fun finishRefreshLoading() {
        // finishLoadMore(0) ends load-more without delay. Each check acts only on the state that
        // is currently active.
        if (friendListSmartRefreshLayout.isLoading()) {
            friendListSmartRefreshLayout.finishLoadMore(0)
        }
        if (friendListSmartRefreshLayout.isRefreshing()) {
            friendListSmartRefreshLayout.finishRefresh()
        }
    }

    private fun showEmptyView() {
        friendListEmptyView.isVisible = true
    }

    private fun hideEmptyView() {
        friendListEmptyView.isInvisible = true
    }

    /**
     * It starts the activity with a plain Intent and no extras, because the follower type is fixed
     * inside the activity.
     */
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, FansListActivity::class.java)

            context.startActivity(intent)
        }
    }

}
