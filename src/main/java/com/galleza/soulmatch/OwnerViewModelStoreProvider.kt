/*
 * Calls the owner producer on each call and returns that owner's ViewModelStore, so the owner is
 * resolved late.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
