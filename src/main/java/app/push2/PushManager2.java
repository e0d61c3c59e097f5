/*
 * Holds one eagerly created PushManager2 shared by all callers; PushHandler hands it each push.
 */
package app.push2;

import app.conn.manager.BaseManager;

public class PushManager2 extends BaseManager {

    public static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

}
