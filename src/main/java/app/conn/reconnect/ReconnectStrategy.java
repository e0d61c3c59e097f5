package app.conn.reconnect;

import app.conn.BaseConnection;

/**
 * Decides when a dropped connection connects again.
 */
public interface ReconnectStrategy {
    void attach(BaseConnection connection);

    void reconnectNow();
}
