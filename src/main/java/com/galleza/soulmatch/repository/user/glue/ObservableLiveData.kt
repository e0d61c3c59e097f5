/*
 * Extends MutableLiveData with one CompositeSubscription that callers fill with Rx subscriptions.
 * Observing through a LifecycleOwner also registers a listener that clears those subscriptions
 * when that owner is destroyed.
 */
package com.galleza.soulmatch.repository.user.glue

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import rx.subscriptions.CompositeSubscription

class ObservableLiveData<T> : MutableLiveData<T>() {

    val composite: CompositeSubscription by lazy { CompositeSubscription() }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, observer)
        // Each observe call adds its own listener, so the destruction of any one owner clears the
        // subscriptions that all observers share.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                clearSubscriptions()
            }
        })
    }

    fun clearSubscriptions() {
        if (!composite.hasSubscriptions()) return
        // clear() unsubscribes every held subscription but leaves the composite usable for later
        // adds.
        composite.clear()
    }

    companion object {
        fun <T> create(): ObservableLiveData<T> {
            return ObservableLiveData()
        }
    }
}
