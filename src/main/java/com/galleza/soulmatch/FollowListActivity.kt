/*
 * Shows the current user's following list in a paged, load-more list backed by
 * FriendListViewModel. onCreate wires the views and starts observing the view model's result.
 * Every onResume asks the view model to refresh. Each posted result then drives the empty, error
 * and load-more states and the adapter contents, and every result except a load-more page scrolls
 * the list back to the top. The refresh layout's refreshing and loading flags are the shared state
 * that marks a load-more result, and finishRefreshLoad clears them.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.banner.FriendListAdapter
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.model.FriendListViewModel
import kotlinx.android.synthetic.main.activity_follow_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FollowListActivity : BaseActivity() {

    /**
     * The factory is needed because FriendListViewModel takes the activity and a list type in its
     * constructor; whatever class is requested, it builds this one model and casts it.
     */
    private val viewModel: FriendListViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return FriendListViewModel(this@FollowListActivity, getFollowingType()) as T
            }
        }
    }

    private fun getFollowingType(): Int {
        return FriendListType.FOLLOWING.ordinal
    }

    /**
     * Built with the same FOLLOWING ordinal as the view model, so the adapter and the data agree
     * on the list type.
     */
    private val followAdapter: FriendListAdapter by lazy {
        FriendListAdapter(getFollowingType())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_list)
        // 顶部状态栏填充
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))
        titleBar.setTitle("我的关注")
        titleBar.setLeftClick { finish() }
        friendListEmptyView.setTitle("关注列表空空如也")
        friendListEmptyView.setSubTitle("你目前还没有关注的人哦，\n赶紧去聊天交友吧！")
        // 刷新回调
        friendListSmartRefreshLayout.setOnRefreshListener { refresh() }
        // 加载更多回调
        friendListSmartRefreshLayout.setOnLoadMoreListener { loadMore() }
        // 列表初始化
        friendListRecyclerView.layoutManager = LinearLayoutManager(this)
        friendListRecyclerView.adapter = followAdapter
        // 观察数据结果
        observeFriends()
        // Pull-to-refresh is turned off after its listener is set, so data reloads come from
        // onResume and only load-more is started by the user.
        friendListSmartRefreshLayout.setEnableRefresh(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again whenever the user returns, so the list is fetched anew each
        // time.
        refresh()
    }

    private fun observeFriends() {
        viewModel.result.observe(this, Observer observe@ { friendWrapper ->
            if (friendWrapper != null) {
                val followings = friendWrapper.friends
                val isEmpty = followings.isEmpty()
                val isError = friendWrapper.isError

                // Load-more stays enabled while fewer items are held than the reported total; for
                // example, 20 of 25 keeps it on and 25 of 25 turns it off.
                friendListSmartRefreshLayout.setEnableLoadMore(friendWrapper.total != followings.size)
                // The error view appears only when there is nothing to show; an error that still
                // has items keeps showing them.
                if (isError && isEmpty) {
                    // 拉取数据网络访问出错
                    friendListNetworkError.visibility = View.VISIBLE
                } else {
                    if (isEmpty) {
                        // 当前关注没有数据
                        showEmptyView()
                        friendListNetworkError.visibility = View.INVISIBLE
                    } else {
                        // 有数据显示出来
                        hideEmptyView()
                        friendListNetworkError.visibility = View.INVISIBLE
                    }
                }
                // Hands the adapter a new list object rather than the one held inside the result
                // wrapper.
                val newDataList = ArrayList(followings)
                // Read before finishRefreshLoad, which ends the loading state and would make this
                // false.
                val isLoadMore = friendListSmartRefreshLayout.isLoading
                // 结束刷新动画
                finishRefreshLoad()
                // 刷新 RVItem
                followAdapter.submitList(newDataList)
                // Cancelled with the activity's lifecycle. Runs for every non-null result
                // except load-more pages, so only those results scroll the list back to the top.
                if (!isLoadMore) lifecycleScope.launch(Dispatchers.Main) {
                    delay(150)
                    // RecyclerView 回顶部
                    friendListRecyclerView?.scrollToPosition(0)
                }
                return@observe
            }
            // A null result carries no data but still stops any running refresh or load-more
            // animation.
            finishRefreshLoad()
        })
    }

    private fun refresh() {
        viewModel.refresh()
    }

    private fun loadMore() {
        viewModel.loadMore()
    }

    private fun finishRefreshLoad() {
        if (friendListSmartRefreshLayout.isRefreshing) {
            // A zero delay ends the refresh animation at once.
            friendListSmartRefreshLayout.finishRefresh(0)
        }
        if (friendListSmartRefreshLayout.isLoading) {
            friendListSmartRefreshLayout.finishLoadMore()
        }
    }

    private fun showEmptyView() {
        friendListEmptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        friendListEmptyView.visibility = View.INVISIBLE
    }

    /**
     * Opens this screen with no extras; the list type is fixed inside the activity.
     */
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, FollowListActivity::class.java)
            context.startActivity(intent)
        }
    }

}
