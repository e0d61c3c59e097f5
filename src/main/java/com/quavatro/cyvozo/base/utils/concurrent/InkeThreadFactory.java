package com.quavatro.cyvozo.base.utils.concurrent;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named "name-N" that run at the given Android thread priority (Process
 * THREAD_PRIORITY_* values, 10 is background), daemon or not.
 */
public class InkeThreadFactory implements ThreadFactory {
    public final String name;
    public final int priority;
    public final boolean daemon;
    public final AtomicInteger count = new AtomicInteger();

    public InkeThreadFactory(String name, int priority, boolean daemon) {
        this.name = name;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(priority);
                runnable.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
