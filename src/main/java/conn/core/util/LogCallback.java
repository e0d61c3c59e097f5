package conn.core.util;

/**
 * Receives the connection code's log lines (see ConnectionOptions.logger).
 */
public interface LogCallback {
    void verbose(String tag, String message);

    void warn(String tag, String message);

    void info(String tag, String message);

    void error(String tag, String message, Throwable throwable);
}
