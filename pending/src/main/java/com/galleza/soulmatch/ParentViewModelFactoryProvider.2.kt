package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Every ViewModel request through this factory throws IllegalStateException, whatever class is
 * asked for.
 */
internal object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

}
