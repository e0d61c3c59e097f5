/*
 * Builds a ViewModelProvider.Factory whose create always returns a new LinkOne2OneViewModel,
 * whatever class is requested.
 */
package com.galleza.soulmatch.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.link.viewmodel.LinkOne2OneViewModel

object LinkOne2OneFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // The cast is unchecked, so asking for another class fails only where the caller
                // uses the result.
                @Suppress("UNCHECKED_CAST")
                return LinkOne2OneViewModel() as T
            }
        }
    }
}
