/*
 * Process-wide singleton manager to which each broadcast connection forwards every incoming
 * packet.
 */
package app.conn.broadcast;

import app.conn.manager.BaseManager;

public class BroadcastDispatcher extends BaseManager {
    public static final BroadcastDispatcher INSTANCE = new BroadcastDispatcher();


    /**
     * 获取单例
     */
    public static BroadcastDispatcher getInstance() {
        return INSTANCE;
    }
}
