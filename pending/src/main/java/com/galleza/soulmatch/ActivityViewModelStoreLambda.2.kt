package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Activity-scoped store, so view models are shared with the activity.
 */
class ActivityViewModelStoreLambda(private val fragment: Fragment) : () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore {
        // requireActivity throws if the fragment is not attached.
        return fragment.requireActivity().viewModelStore
    }
}
