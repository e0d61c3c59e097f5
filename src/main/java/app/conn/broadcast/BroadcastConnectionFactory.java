/*
 * Builds a broadcast connection from a connection config.
 */
package app.conn.broadcast;

import app.link.client.conn.config.ConnectionConfig;

public interface BroadcastConnectionFactory {
    BroadcastConnection create(ConnectionConfig config);
}
