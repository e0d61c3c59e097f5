/*
 * A factory that ignores the requested class and returns a new GroupGiftConfigViewModel, cast to
 * T, from every create call.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.GroupGiftConfigViewModel

class GiftConfigViewModelFactory : ViewModelProvider.Factory {
	override fun <T : ViewModel?> create(modelClass: Class<T>): T {
		@Suppress("UNCHECKED_CAST")
		return GroupGiftConfigViewModel() as T
	}
}
