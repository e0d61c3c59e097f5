/*
 * Singleton marker object fired as an event when a broadcast connection starts subscribing.
 */
package app.conn.broadcast;

public class BroadcastState {
    public static final BroadcastState INSTANCE = new BroadcastState();


    public static BroadcastState getInstance() {
        return INSTANCE;
    }
}
