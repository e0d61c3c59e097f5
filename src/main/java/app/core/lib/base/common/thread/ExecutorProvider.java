/*
 * Keeps one lazily created cached thread pool for the whole process. get() runs prepare() first,
 * so callers never need to call prepare() themselves, and once the pool exists both methods see
 * the same one.
 */
package app.core.lib.base.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool of background threads for short tasks.
 */
public final class ExecutorProvider {
    private static volatile ExecutorService executor;

    private ExecutorProvider() {
    }

    public static ExecutorService get() {
        prepare();
        return executor;
    }

    /**
     * Creates the pool if it does not exist yet.
     */
    public static void prepare() {
        // Double-checked creation: the volatile field makes the finished pool visible to other
        // threads, and the lock keeps two threads from building two pools.
        if (executor == null) {
            synchronized (ExecutorProvider.class) {
                if (executor == null) {
                    AtomicInteger count = new AtomicInteger();
                    ThreadFactory factory = runnable -> {
                        Thread thread = new Thread(runnable, "executor-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    };
                    executor = Executors.newCachedThreadPool(factory);
                }
            }
        }
    }
}
