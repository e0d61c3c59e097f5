/*
 * Shows a paged list of friends of one type, taken from the fragment arguments, with
 * pull-to-refresh, load-more, an empty view and a network error view. The view model is built with
 * that type and drives all content. Refresh and load-more only ask it to fetch. A single observer
 * of its result then picks which of list, empty view or error view is shown, ends any running
 * refresh or load animation, and hands the friends to the adapter. The retry button and the pull
 * gesture both go through the same refresh call.
 */
package com.galleza.soulmatch.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.banner.FriendListAdapter
import app.cache.attachToView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.model.FriendListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.click.ClickGuard
import app.base.kit.util.common.toStr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendListFragment : BaseFragment() {

    /**
     * A custom factory is needed because the view model takes the activity and the list type. The
     * type is read from the arguments when the model is first created, so the arguments must be
     * set before the first access.
     */
    private val viewModel by viewModels<FriendListViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
              @Suppress("UNCHECKED_CAST")
              return  FriendListViewModel(requireActivity(), friendListType) as T
            }
        }
    }

    /**
     * Built lazily on first use, so it also sees the list type from the arguments.
     */
    private val adapter by lazy { FriendListAdapter(friendListType) }

    private fun bindEmptyTips(){
        // getInt gives 0 for a missing key, so a missing or zero value leaves the title and
        // subtitle blank.
        val tips = arguments?.getInt("empty_tips") ?: 0
        val subTips = arguments?.getInt("empty_sub_tips") ?: 0

        val tipsStr = if(tips != 0) tips.toStr() else ""
        val subTipsStr = if(subTips != 0) subTips.toStr() else ""

        requireView().findViewById<SoulMatchListEmptyView>(R.id.friendListEmptyView).also {
            it.setTitle(tipsStr)
            it.setSubTitle(subTipsStr)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_friend_list_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.errorRetry).setOnClickListener {
            // Rapid repeat taps are dropped before a refresh is started.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                refresh(requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout))
            }.attachToView(it)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).also {
            it.setOnRefreshListener {
                refresh(it)
            }
            it.setOnLoadMoreListener {
                loadMore(it)
            }
        }
        initRecyclerView()
        bindEmptyTips()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView)
            .also { recyclerView ->
                recyclerView.adapter = adapter

                // Every refresh, load-more and retry lands here. A null result only stops the
                // running animations.
                viewModel.result.observe(viewLifecycleOwner){
                    it?.apply {
                        val isEmpty = it.friends.isEmpty()
                        // An error with friends already present falls through to the normal list
                        // branch, so loaded data stays visible.
                        val isErrorWithData = it.isError && isEmpty
                        val refreshLayout =
                            requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
                        // Load-more stays on until every friend is loaded. For example, total 45
                        // with 20 loaded keeps it on, and total 45 with 45 loaded turns it off.
                        refreshLayout.setEnableLoadMore(it.total != it.friends.size)
                        if(isErrorWithData){
                            requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.VISIBLE
                        }else if (isEmpty) {
                            //展示空界面
                            showEmptyView()
                            requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.INVISIBLE

                        } else {
                            hideEmptyView()
                            requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.INVISIBLE
                        }
                        val dataList = friends.toMutableList()
                        // This is read before finishLayout stops the load-more animation, so it
                        // tells whether this result came from load-more.
                        val isLoadMore = refreshLayout.isLoading
                        finishLayout()
                        adapter.submitList(dataList)
                        // Scrolls back to the top 150 ms after each result but a load-more page.
                        // The view may be gone by then, so it is looked up with a safe call.
                        if (!isLoadMore) lifecycleScope.launch(Dispatchers.Main) {
                            delay(150)
                            view?.findViewById<RecyclerView>(R.id.friendListRecyclerView)?.scrollToPosition(0)
                        }
                    }?: kotlin.run {
                        finishLayout()
                    }
                }
            }
    }

    private fun hideEmptyView(){
        requireView().findViewById<SoulMatchListEmptyView>(R.id.friendListEmptyView)
            .visibility = View.INVISIBLE
    }

    private fun showEmptyView(){
        requireView().findViewById<SoulMatchListEmptyView>(R.id.friendListEmptyView)
            .visibility = View.VISIBLE
    }

    /**
     * Both states are checked separately because either gesture may be active. finishRefresh(0)
     * ends the refresh with no delay.
     */
    private fun finishLayout(){
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
            .apply {
                if (isRefreshing){
                    finishRefresh(0)
                }
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
            .apply {
                if(isLoading){
                    finishLoadMore()
                }
            }
    }

    private val friendListType: Int
        get() {
            return arguments?.getInt("friend_list_type") ?: 0
        }

    private fun refresh(layout: RefreshLayout){
        // The layout is not stopped here. The observer of viewModel.result ends the animation when
        // the new result arrives.
        viewModel.refresh()
    }

    private fun loadMore(layout: RefreshLayout){
        // Like refresh, this only asks the view model for the next page. The result arrives
        // through the same observer.
        viewModel.loadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
