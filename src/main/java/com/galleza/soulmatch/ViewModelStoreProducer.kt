/*
 * Supplies a ViewModelStore by asking the owner producer for its owner on each call, so the store
 * follows that owner at call time.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * VoiceCardFeedItemFragment 中 viewModels 委托的 storeProducer，取 ownerProducer 的 ViewModelStore
 */
internal class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer.invoke().viewModelStore
    }
}
