/*
 * Every method reads App.logger() on each call, so a logger registered later takes effect at once
 * and nothing is cached here. debug maps to the registered logger's verbose level. info, warn and
 * error map to the levels of the same name.
 */
package app.conn.util;

import android.util.Log;

import app.App;
import conn.core.util.LogCallback;

/**
 * Log calls of the connection code. They go to the logger registered with the connection options,
 * or to android.util.Log while none is registered.
 */
public final class Log2 {

    public static void debug(String tag, String message) {
        LogCallback logger = App.logger();
        if (logger != null) {
            logger.verbose(tag, message);
        } else {
            // The fallback keeps the debug level: Log.d, not Log.v.
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        LogCallback logger = App.logger();
        if (logger != null) {
            logger.info(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        LogCallback logger = App.logger();
        if (logger != null) {
            logger.warn(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        LogCallback logger = App.logger();
        if (logger != null) {
            logger.error(tag, message, throwable);
        } else {
            // The throwable is passed on, so its stack trace is logged with the message.
            Log.e(tag, message, throwable);
        }
    }
}
