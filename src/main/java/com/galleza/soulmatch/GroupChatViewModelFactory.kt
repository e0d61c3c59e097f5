/*
 * Creates a new GroupChatViewModel on every request, ignores modelClass, and casts the result to
 * the requested type without checking.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.GroupChatViewModel

@Suppress("UNCHECKED_CAST")
class GroupChatViewModelFactory : ViewModelProvider.Factory {
    
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GroupChatViewModel() as T
    }
}
