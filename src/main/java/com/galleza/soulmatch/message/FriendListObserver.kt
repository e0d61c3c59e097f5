/*
 * Applies each friend-list emission to the follow tab. It toggles load-more, chooses between the
 * error view, the empty view and the list, and submits a copy of the friends. It scrolls to the
 * top unless the emission came from a load-more. A null emission only calls onFinishCallback.
 */
package com.galleza.soulmatch.message

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.R
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FriendListObserver(private val tab: MessageFragment.PFollowTab) : Observer<UserFriendWrapper?> {
    override fun onChanged(t: UserFriendWrapper?) {
        if (t != null) {
            val data = t.friends
            val isEmpty = data.isEmpty()
            val hadError = t.isError
            // Load-more stays on while the loaded count differs from the total: with total 50 and
            // 20 loaded it is enabled, and with 50 of 50 it is off.
            tab.fragment.findViewCached<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
                .setEnableLoadMore(t.total != data.size)
            when {
                // The network error view shows only when the request failed and nothing is loaded;
                // an error that comes with existing friends still shows the list.
                hadError && isEmpty -> {
                    tab.fragment.findViewCached<ErrorView>(R.id.friendListNetworkError)
                        .visibility = View.VISIBLE
                }
                isEmpty -> {
                    tab.showEmptyView()
                    tab.fragment.findViewCached<ErrorView>(R.id.friendListNetworkError)
                        .visibility = View.INVISIBLE
                }
                else -> {
                    tab.hideEmptyView()
                    tab.fragment.findViewCached<ErrorView>(R.id.friendListNetworkError)
                        .visibility = View.INVISIBLE
                }
            }
            val submitData = data.toMutableList()
            // isLoading is read before onFinishCallback runs, so nothing that callback changes can
            // affect this check.
            val isLoadMore = tab.fragment.findViewCached<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout).isLoading
            tab.onFinishCallback()
            tab.followAdapter.submitList(submitData)
            // Scrolls back to the top after each submitted list but a load-more page.
            if (!isLoadMore) tab.fragment.lifecycleScope.launch(Dispatchers.Main) {
                tab.fragment.scrollFriendListToTop()
            }
        } else {
            tab.onFinishCallback()
        }
    }
}
