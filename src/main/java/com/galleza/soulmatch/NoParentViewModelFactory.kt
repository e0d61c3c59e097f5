/*
 * Fails every ViewModel request, because create always throws IllegalStateException, so no
 * ViewModel is ever built through it.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NoParentViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    throw IllegalStateException("parentViewModel does not init")
  }
}
