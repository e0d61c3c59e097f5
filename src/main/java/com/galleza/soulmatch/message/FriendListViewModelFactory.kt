/*
 * Creates a FriendListViewModel bound to the fragment's view lifecycle owner and the tab's type,
 * whatever class is requested. It must run while the fragment's view exists, because
 * viewLifecycleOwner throws otherwise.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.FriendListViewModel

internal class FriendListViewModelFactory(private val tab: MessageFragment.PFollowTab) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return FriendListViewModel(tab.fragment.viewLifecycleOwner, tab.type) as T
    }
}
