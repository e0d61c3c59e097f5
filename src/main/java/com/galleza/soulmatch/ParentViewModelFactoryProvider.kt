package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies a factory that never creates a view model: the shared view model
 * has to exist in the activity already.
 */
object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * Every call throws, so any view model requested through this factory must already
             * exist in the store.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }
}
