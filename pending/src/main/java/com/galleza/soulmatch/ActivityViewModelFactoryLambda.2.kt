package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryLambda(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override operator fun invoke(): ViewModelProvider.Factory {
        // Activity's default factory, matching the activity-scoped store; throws when detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
