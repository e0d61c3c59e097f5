/*
 * Keeps one RxJava Subscription per integer id for subclasses that decide when an id should load
 * and how its Observable is built. addSubscription stores an entry, isSubscribed checks it and
 * unsubscribe ends and drops it, all synchronized on the instance. resume and suspend turn an
 * observer's arrival or departure into shouldLoad or unsubscribe.
 */
package com.galleza.soulmatch.objectbox.impl

import android.os.Bundle
import android.util.SparseArray
import app.model.base.Marker
import app.store.Identifiable
import rx.Observable
import rx.Subscription

abstract class ObjectboxStrategy<T : Identifiable> : Marker() {

    abstract fun shouldLoad(id: Int, limit: Int = id): Boolean

    abstract fun createObservable(id: Int, bundle: Bundle = Bundle.EMPTY): Observable<T>

    val composite: SparseArray<Subscription> by lazy { SparseArray<Subscription>() }

    val bundles: SparseArray<Bundle> by lazy { SparseArray<Bundle>() }

    @Synchronized
    open fun isSubscribed(id: Int): Boolean {
        // An id with no entry, or whose subscription has already ended, counts as not subscribed.
        return composite[id]?.isUnsubscribed?.not() ?: false
    }

    @Synchronized
    open fun unsubscribe(id: Int) {
        composite[id]?.run {
            if (!isUnsubscribed) {
                unsubscribe()
            }
            // The entry is removed even when it had already ended, so stale ids are cleared.
            composite.remove(id)
            return@run
        }
    }

    @Synchronized
    fun addSubscription(id: Int, subscription: Subscription) {
        composite.put(id, subscription)
    }

    /**
     * An observer of id subscribed: load it.
     */
    fun resume(id: Int) {
        // limit takes its default, which equals id.
        shouldLoad(id)
    }

    /**
     * The observer of id left or failed: stop the load of id.
     */
    fun suspend(id: Int) {
        unsubscribe(id)
    }

}
