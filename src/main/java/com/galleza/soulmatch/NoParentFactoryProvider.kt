/*
 * Supplies, as a function, a new factory that refuses every ViewModel creation.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModelProvider

object NoParentFactoryProvider : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    return NoParentViewModelFactory()
  }
}
