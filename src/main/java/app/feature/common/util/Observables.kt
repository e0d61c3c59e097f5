package app.feature.common.util

import rx.Observable
import rx.Subscriber

/**
 * An observable of the one value block returns when subscribed.
 */
fun <T> fromFunction(block: () -> T): Observable<T> = Observable.fromCallable(block)

/**
 * An observable that runs block with each subscriber, which block feeds with onNext/onCompleted/onError.
 */
fun <T> createObservable(block: (Subscriber<in T>) -> Unit): Observable<T> = Observable.create { block(it) }
