/*
 * ViewModelProvider factory that builds a new BeautySettingViewModel whatever class is requested.
 */
package com.galleza.soulmatch.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel

class BeautySettingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Callers must request BeautySettingViewModel, because this cast is unchecked.
        return BeautySettingViewModel() as T
    }
}
