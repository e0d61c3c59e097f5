/*
 * Holds the single process-wide connection, with every access guarded by lock. start creates the
 * connection through App when none exists and connects it; disconnect shuts it down and clears the
 * reference.
 */
package app.ua;

import app.App;
import app.link.client.conn.config.ConnectionConfig;

public class UaManager {
    public static final Object lock = new Object();

    public static BaseConnection connection;

    public static BaseConnection getConnection() {
        synchronized (lock) {
            return connection;
        }
    }

    public static void disconnect() {
        synchronized (lock) {
            if (connection != null)
                connection.shutdown();
            connection = null;
        }
    }

    public static void start(ConnectionConfig config, boolean newVer) {
        synchronized (lock) {
            if (connection == null)
                connection = App.createConnection(config, newVer);
            // connect runs on every start, including when a connection already existed.
            connection.connect("process start");
        }
    }


}
