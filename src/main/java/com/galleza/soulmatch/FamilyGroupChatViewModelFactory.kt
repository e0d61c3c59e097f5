/*
 * Supplies a new FamilyGroupChatViewModel for whatever class is requested, cast unchecked to that
 * type.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.FamilyGroupChatViewModel

class FamilyGroupChatViewModelFactory: ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FamilyGroupChatViewModel() as T
    }
}
