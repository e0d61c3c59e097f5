/*
 * Wraps a BackupChannel supplier so each backup post runs through post, which takes a start time
 * and passes success or failure to the log hooks.
 */
package app.connection;

import app.conn.util.Checks;
import backup.http.BackupChannel;

import java.util.function.Supplier;

public class LoggingProvider implements Supplier<BackupChannel> {
    public final Supplier<BackupChannel> delegate;

    public LoggingProvider(Supplier<BackupChannel> delegate) {
        this.delegate = delegate;
    }

    @Override
    public BackupChannel get() {
        return this::post;
    }

    private byte[] post(String url, byte[] body) throws Exception {
        long start = Checks.now();
        try {
            // The delegate supplier is asked for a channel on every post, not once per wrapper.
            byte[] rsp = delegate.get().post(url, body);
            logSuccess(start);
            return rsp;
        } catch (Exception e) {
            logFail(start, e.getMessage());
            // Rethrows the original exception so callers still see the failure.
            throw e;
        }
    }

    public final void logSuccess(long start) {
    }

    public final void logFail(long start, String msg) {
        String log = "logFail: " + msg;
    }
}
