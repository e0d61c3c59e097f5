package com.quavatro.cyvozo.core.common.rx;

import rx.functions.Action0;

/**
 * Adapts plain Runnables to the actions Rx schedulers run.
 */
public final class RxActions {

    private RxActions() {
    }

    public static Action0 wrap(final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }
}
