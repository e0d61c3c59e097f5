/*
 * Singleton marker object fired as an event when a broadcast connection unsubscribes.
 */
package app.conn.broadcast;

public class BroadcastPolicy {
    public static final BroadcastPolicy INSTANCE = new BroadcastPolicy();

    public static BroadcastPolicy getInstance() {
        return INSTANCE;
    }
}
