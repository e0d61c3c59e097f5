/*
 * Broadcasts Identifiable values to subscribers: emit pushes into one lazily created, serialized
 * publish subject, and asObservable exposes that stream buffered and delivered on the io
 * scheduler.
 */
package com.galleza.soulmatch.objectbox.impl

import app.model.base.Wrapper
import app.store.Identifiable
import rx.subjects.PublishSubject
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.Subject

open class ObjectboxNotifier<T : Identifiable> : Wrapper<T>() {

    val subject: Subject<T, T> by lazy { PublishSubject.create<T>().toSerialized() }

    open fun emit(value: T) {
        subject.onNext(value)
    }

    open fun asObservable(): Observable<T> {
        // PublishSubject does not replay, so a subscriber only sees values emitted after it
        // subscribes.
        return subject.onBackpressureBuffer().observeOn(Schedulers.io())
    }

}
