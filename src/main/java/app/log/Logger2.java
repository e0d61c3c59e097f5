/*
 * Formats a message and writes it under the tag Logger2 at the level the method names. The
 * log*Tag-style methods take their own tag, and the short aliases pass a lone message on with no
 * arguments.
 */
package app.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's log: every call goes to android.util.Log. A message with arguments is formatted with
 * String.format; arguments it has no place for are appended after it.
 */
public final class Logger2 {

    public static final String TAG = "Logger2";

    private Logger2() {
    }

    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        String text = String.valueOf(msg);
        // String.format drops arguments beyond its placeholders: format("a %d", 1, 2) gives "a 1".
        // Arguments are appended only when there is no '%' or the pattern fails; for example,
        // format("a %d", "x") gives "a %d x".
        if (text.contains("%")) {
            try {
                return String.format(text, args);
            } catch (IllegalFormatException ignore) {
            }
        }
        StringBuilder sb = new StringBuilder(text);
        for (Object arg : args) {
            // An element that is itself an Object[] prints its contents, such as [1, 2]. A single
            // array passed alone becomes args itself and is not nested.
            sb.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
        }
        return sb.toString();
    }

    public static void log(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void verbose(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(Throwable e, String msg, Object... args) {
        // The throwable goes to Log.e, which adds its stack trace after the message.
        Log.e(TAG, format(msg, args), e);
    }

    /** A user action. */
    public static void action(String msg, Object... args) {
        Log.i(TAG, "[action] " + format(msg, args));
    }

    public static void d(String msg) {
        // With no arguments, format returns msg untouched and any '%' in it stays literal.
        debug(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void logi(String msg) {
        info(msg);
    }

    public static void logw(String msg) {
        warn(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logFormat(String format, Object... args) {
        info(format, args);
    }

    public static void logTag(String tag, Object... args) {
        // With an empty pattern, each argument is appended after a space and trim removes the
        // first space, so logTag("T", "a", 1) logs "a 1".
        Log.i(tag, format("", args).trim());
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
