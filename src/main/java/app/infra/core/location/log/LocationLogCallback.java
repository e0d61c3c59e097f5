package app.infra.core.location.log;

/**
 * Receives the location manager's log lines.
 */
public interface LocationLogCallback {
    void log(String msg);
}
