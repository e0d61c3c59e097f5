/*
 * Each call returns a new publish subject of strings, wrapped so emissions from several threads
 * are serialized.
 */
package com.quavatro.cyvozo.common.widget.webkit

import rx.subjects.SerializedSubject
import rx.subjects.PublishSubject

object SubjectFactory : () -> SerializedSubject<String, String> {
    override fun invoke(): SerializedSubject<String, String> = PublishSubject.create<String>().toSerialized()
}
