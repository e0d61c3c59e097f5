package com.quavatro.cyvozo.common.widget.webkit

import r.s.c
import rx.subjects.PublishSubject

/**
 * As a function object, this can be passed wherever a no-arg factory is expected.
 */
object SubjectFactory : () -> c<String, String> {
    override fun invoke(): c<String, String> = PublishSubject.w0<String>().v0()
}
