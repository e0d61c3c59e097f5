package com.quavatro.cyvozo.core.common.rx;

import rx.functions.Action0;

/**
 * Runnables as RxJava actions.
 */
public final class RxActions {
    public static Action0 wrap(final Runnable runnable) {
        return runnable::run;
    }
}
