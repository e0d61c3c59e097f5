package base.common.core.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the app's thread pools.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    /** A pool of a fixed number of threads from factory; extra tasks wait in order. */
    public static ExecutorService createPool(int threads, ThreadFactory factory) {
        return Executors.newFixedThreadPool(threads, factory);
    }
}
