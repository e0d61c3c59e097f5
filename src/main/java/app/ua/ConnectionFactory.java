/*
 * Abstraction for building a BaseConnection from a config and a version flag.
 */
package app.ua;

import app.link.client.conn.config.ConnectionConfig;

public interface ConnectionFactory {

    BaseConnection create(ConnectionConfig config, boolean newVersion);
}
