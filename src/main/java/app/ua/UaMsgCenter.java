/*
 * Eagerly created singleton that logs each downstream JSON body and then hands it to BaseManager's
 * handling; BaseConnection dispatches incoming packets here.
 */
package app.ua;

import app.conn.manager.BaseManager;
import app.conn.util.Log2;

import org.json.JSONObject;

public class UaMsgCenter extends BaseManager {
    public static final UaMsgCenter instance = new UaMsgCenter();

    public static UaMsgCenter getInstance() {
        return instance;
    }

    @Override
    public void onMessage(JSONObject body) {
        Log2.info("UaMsgCenter", "用户连接下行消息: " + body);
        super.onMessage(body);
    }


}
