/*
 * Relays JSON from PushManager2 to PushCenter through ReportObserver.
 */
package app.push;

import app.login.UserManager;
import app.push2.PushManager2;
import app.push.passthrough.PushCenter;

import org.json.JSONObject;

public class PushReporter {


    public static void reportPush(JSONObject json) {
        // Messages that arrive while no user is logged in are dropped. Otherwise the JSON text
        // goes to PushCenter with the source tag "3".
        if (UserManager.ins().isLoggedIn()) {
            PushCenter.handleRawMessage(json.toString(), "3");
        }
    }


    public static void registerObserver() {
        PushManager2.getInstance().addObserver(ReportObserver.instance);
    }
}
