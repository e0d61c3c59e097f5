/*
 * Holds one process-wide image decode pool, created on the first get() call and sized to the
 * processor count the runtime reports at that moment, such as eight threads on an eight-core
 * device.
 */
package base.common.core.concurrent.pool;

import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;

import base.common.core.concurrent.ExecutorFactory;

import java.util.concurrent.ExecutorService;

/**
 * The shared pool images are decoded on: one background thread per processor.
 */
public final class DecodeExecutorProvider {
    /**
     * Volatile, so a thread that reads it without taking the lock sees a fully built pool and
     * never a half-made one.
     */
    private static volatile ExecutorService executor;

    private DecodeExecutorProvider() {
    }

    public static ExecutorService get() {
        if (executor == null) {
            synchronized (DecodeExecutorProvider.class) {
                if (executor == null) {
                    executor = ExecutorFactory.createPool(Runtime.getRuntime().availableProcessors(),
                            new InkeThreadFactory("Decode", 10, true));
                }
            }
        }
        return executor;
    }
}
