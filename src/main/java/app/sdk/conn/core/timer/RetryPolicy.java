package app.sdk.conn.core.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Waits a fixed time for a reply: schedule starts the wait (replacing an earlier one) and runs the
 * task when it ends; cancel stops it once the reply came.
 */
public class RetryPolicy {
    public final ScheduledExecutorService scheduler;
    public final long delay;
    public final TimeUnit unit;
    public ScheduledFuture<?> future;

    public RetryPolicy(ScheduledExecutorService scheduler, long delay, TimeUnit unit) {
        this.scheduler = scheduler;
        this.delay = delay;
        this.unit = unit;
    }

    public synchronized void schedule(Runnable onTimeout) {
        cancel();
        future = scheduler.schedule(onTimeout, delay, unit);
    }

    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    public long currentDelay() {
        return delay;
    }
}
