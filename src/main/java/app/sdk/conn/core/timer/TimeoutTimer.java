package app.sdk.conn.core.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Backoff for retries: each schedule waits the current delay (in milliseconds) and then grows it
 * by factor, up to max. cancel drops the pending retry; cancelAll also starts the delay over.
 */
public class TimeoutTimer {
    public final long initialDelay;
    public final float factor;
    public final long maxDelay;
    public long nextDelay;
    public ScheduledFuture<?> future;

    public TimeoutTimer(long initialDelay, float factor, long maxDelay) {
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.maxDelay = maxDelay;
        this.nextDelay = initialDelay;
    }

    public synchronized void schedule(ScheduledExecutorService scheduler, Runnable task) {
        cancel();
        future = scheduler.schedule(task, nextDelay, TimeUnit.MILLISECONDS);
        nextDelay = Math.min(maxDelay, (long) (nextDelay * factor));
    }

    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    public synchronized void cancelAll() {
        cancel();
        nextDelay = initialDelay;
    }
}
