package com.galleza.soulmatch

import androidx.fragment.app.Fragment

/**
 * VoiceCardFeedItemFragment 中 viewModels 委托的 ownerProducer，返回 Fragment 本身
 */
internal class FragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Always returns the same fragment, so ViewModels are scoped to it.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
