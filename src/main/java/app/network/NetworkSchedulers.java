package app.network;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Schedulers of the request stack.
 */
public final class NetworkSchedulers {
    /** Where requests are built and handed to the task scheduler. */
    public static Scheduler requestScheduler() {
        return Schedulers.io();
    }
}
