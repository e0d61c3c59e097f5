/*
 * A cancel handle: cancel sets a volatile flag, fromRunnable adds a side effect run after the flag
 * is set, and NOOP does nothing beyond the flag.
 */
package app.conn.request;

public abstract class Cancellable {
    public static final Cancellable NOOP = new Cancellable() {
    };
    public volatile boolean cancelled = false;

    public static Cancellable fromRunnable(final Runnable runnable) {
        return new Cancellable() {
            @Override
            public void cancel() {
                super.cancel();
                runnable.run();
            }
        };
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
