/*
 * Adapts the connection library's log callback to Logger2 and prefixes each message with its tag.
 */
package app.connection;

import android.util.Log;

import app.common.OptionalJson;
import app.log.Logger2;
import conn.core.util.LogCallback;

public class LogAdapter implements LogCallback {

    @Override
    public void verbose(String tag, String message) {
        Logger2.verbose(tag + ": " + message);
    }

    @Override
    public void warn(String tag, String message) {
    }

    @Override
    public void info(String tag, String message) {
        Logger2.info(tag + ": " + message);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        // Error entries append the throwable's full stack trace, or the word none when there is no
        // throwable.
        Logger2.error("%s: %s, exception: %s", tag, message, stackTraceOf(throwable));
    }

    public final String stackTraceOf(Throwable throwable) {
        return OptionalJson.of(throwable).map(Log::getStackTraceString).orElse("none");
    }
}
