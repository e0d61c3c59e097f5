package app.link.client.conn.module.extra;

import app.conn.BaseConnection;
import app.conn.ConnListener;

/**
 * Listener slot for extra packet kinds of a user connection; it acts on none of them, so every
 * callback keeps its default.
 */
public class ExtraHandler implements ConnListener {
    public final BaseConnection connection;

    public ExtraHandler(BaseConnection connection) {
        this.connection = connection;
    }
}
