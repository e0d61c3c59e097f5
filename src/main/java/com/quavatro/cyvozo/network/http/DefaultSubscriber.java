/*
 * Base RxJava subscriber that ignores items and completion, and logs any error at error level with
 * the stack trace wrapped under the caller-supplied tag.
 */
package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.Subscriber;

public class DefaultSubscriber<T> extends Subscriber<T> {
    public String tag = "";

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The wrapper's message is the tag and its cause is the original error, so both show in
        // one logged trace.
        Log.e("DefaultSubscriber", Log.getStackTraceString(new InkeSubscriberException(tag, e)));
    }

    @Override
    public void onNext(T t) {
    }

    public static class InkeSubscriberException extends RuntimeException {
        public InkeSubscriberException(String exceptionMessage, Throwable reason) {
            super(exceptionMessage, reason);
        }
    }
}
