/*
 * Keeps at most one broadcast connection per process, guarded by LOCK, and routes connect,
 * subscribe and unsubscribe calls to it.
 */
package app.conn.broadcast;

import app.App;
import app.link.client.conn.config.ConnectionConfig;

/**
 * 管理Connection的实例。保证：
 * <p>
 * 1. 同一个slot只有一个
 * </p>
 * <p>
 * 2. 有新的slot时，会关闭前面的slot实例
 * </p>
 */
public class ConnectionHolder {
    public static final Object LOCK = new Object();
    public static BroadcastConnection connection;

    public static BroadcastConnection getConnection() {
        synchronized (LOCK) {
            return connection;
        }
    }

    public static void close() {
        synchronized (LOCK) {
            // Shutdown is skipped for a connection that is already closed, but the field is
            // cleared either way.
            if (connection != null && !connection.isClosed()) {
                connection.shutdown();
            }
            connection = null;
        }
    }

    /**
     * The same slot reuses the existing connection and only updates the room id; a different slot
     * shuts the old one down and builds a new one. setChannel and startSubscribe run outside the
     * lock on the instance captured inside it, so switching from room a to room b on slot 2 just
     * re-subscribes with b.
     */
    public static void connect(ConnectionConfig config, String liveId, int slot) {
        BroadcastConnection current;
        synchronized (LOCK) {
            if (connection == null) {
                connection = App.createBroadcastConnection(config);
                connection.setChannel(liveId, slot);
                connection.connect("broadcast conn first subscribe");
            } else {
                // 之前连接已经建立，判断slot是否变化
                if (slot != connection.getSlot()) {
                    connection.shutdown();
                    connection = App.createBroadcastConnection(config);
                    connection.setChannel(liveId, slot);
                    connection.connect("broadcast conn subscribe for another slot");
                }
            }
            current = connection;
        }
        current.setChannel(liveId, slot);
        current.startSubscribe();
    }

    public static void unsubscribe() {
        synchronized (LOCK) {
            if (connection != null) {
                connection.unsubscribe();
            }
        }
    }
}
