/*
 * Supplies a factory that ignores the requested class and always builds a new
 * GroupGiftConfigViewModel. The unchecked cast holds only when that class is requested.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.GroupGiftConfigViewModel

object GroupGiftConfigFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return GroupGiftConfigViewModel() as T
        }
    }
}
