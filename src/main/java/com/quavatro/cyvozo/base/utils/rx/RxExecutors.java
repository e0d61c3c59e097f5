/*
 * Runs work on RxJava's shared io or computation schedulers through an enum that can also be used
 * as a plain java.util.concurrent.Executor. Each one-shot call (submit, delay, execute) takes a
 * fresh worker from the constant's createWorker, schedules the action wrapped by releasing, and
 * returns that worker as the Subscription, so the caller can cancel the task before it runs.
 * Periodic scheduling also gets its own worker but is not wrapped, so it keeps running until the
 * returned Subscription is unsubscribed.
 */
package com.quavatro.cyvozo.base.utils.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import com.quavatro.cyvozo.core.common.rx.RxActions;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public enum RxExecutors implements Executor {
    Io {

        @Override
        public Scheduler.Worker createWorker() {
            return Schedulers.io().createWorker();
        }
    },

    Computation {

        @Override
        public Scheduler.Worker createWorker() {
            return Schedulers.computation().createWorker();
        }
    };

    /**
     * Each constant returns a new worker from its scheduler on every call, and whoever takes the
     * worker is responsible for unsubscribing it.
     */
    public abstract Scheduler.Worker createWorker();

    public Subscription delay(Action0 action, int delayTime, TimeUnit unit) {
        Scheduler.Worker worker = createWorker();
        worker.schedule(releasing(action, worker), delayTime, unit);
        return worker;
    }

    /**
     * Unsubscribes the worker in finally once the action finishes, even if it throws, so a
     * one-shot worker is released after its single run.
     */
    private static Action0 releasing(final Action0 action, final Scheduler.Worker worker) {
        return new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        };
    }

    @Override
    public void execute(Runnable runnable) {
        // Each Runnable passed to the Executor gets its own worker through submit, and that worker
        // is released after the run.
        submit(RxActions.wrap(runnable));
    }

    public Subscription schedulePeriodically(Action0 action, int initialDelay, int period, TimeUnit unit) {
        // Not wrapped in releasing, so the worker stays subscribed between runs and only the
        // returned Subscription stops it.
        return createWorker().schedulePeriodically(action, initialDelay, period, unit);
    }

    public Subscription submit(Action0 action) {
        Scheduler.Worker worker = createWorker();
        worker.schedule(releasing(action, worker));
        return worker;
    }

    public Subscription delay(Runnable run, int delayTime, TimeUnit unit) {
        return delay(RxActions.wrap(run), delayTime, unit);
    }

    public Subscription schedulePeriodically(Runnable run, int initialDelay, int period, TimeUnit unit) {
        return schedulePeriodically(RxActions.wrap(run), initialDelay, period, unit);
    }

    public Subscription submit(Runnable runnable) {
        return submit(RxActions.wrap(runnable));
    }
}
