package app.conn.reconnect;

import app.App;
import app.conn.BaseConnection;
import app.conn.ConnListener;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Reconnects after a delay that starts at initialDelay ms and grows by factor up to maxDelay ms;
 * a successful connect starts it over. Requests while one is pending are merged into it.
 */
public class BackoffConfig implements ReconnectStrategy {
    public final long initialDelay;
    public final float factor;
    public final long maxDelay;
    public long nextDelay;
    public BaseConnection connection;
    public ScheduledFuture<?> pending;

    public BackoffConfig(long initialDelay, float factor, long maxDelay) {
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.maxDelay = maxDelay;
        this.nextDelay = initialDelay;
    }

    @Override
    public void attach(BaseConnection connection) {
        this.connection = connection;
        connection.addListener(new ConnListener() {
            @Override
            public void onConnect() {
                synchronized (BackoffConfig.this) {
                    nextDelay = initialDelay;
                }
            }
        });
    }

    @Override
    public synchronized void reconnectNow() {
        if (pending != null && !pending.isDone()) {
            return;
        }
        long delay = nextDelay;
        nextDelay = Math.min(maxDelay, (long) (nextDelay * factor));
        pending = App.scheduler().schedule(() -> {
            if (!connection.isClosed()) {
                connection.connect("reconnect");
            }
        }, delay, TimeUnit.MILLISECONDS);
    }
}
