/*
 * A factory that never builds a view model; every create call throws IllegalStateException.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ParentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = throw IllegalStateException("parentViewModel does not init")
}
