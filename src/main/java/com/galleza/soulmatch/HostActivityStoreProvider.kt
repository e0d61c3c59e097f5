/*
 * Supplies the host activity's ViewModelStore, so ViewModels made with it are shared with that
 * activity.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class HostActivityStoreProvider(private val fragment: Fragment) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
