/*
 * Observer that AlertMessageCenter.init registers with MessageDispatcher. Every incoming JSON
 * message is logged. Only a message whose "b" object has "ev" equal to "s.warn" goes on to
 * handleMessage, which reads the "ms" array from the whole message, not from "b".
 */
package cyvozo.alert;

import app.log.Logger2;
import app.conn.observer.JsonObserver;
import app.lib.base.data.observer.ObserverDefaults;

import java.util.Observable;

import org.json.JSONObject;

public final class WarnMessageListener implements JsonObserver {
    public static final WarnMessageListener INSTANCE = new WarnMessageListener();

    @Override // com.net.conn.support.observer.JsonObserver
    public void update(Observable observable, Object arg) {
        ObserverDefaults.update(this, observable, arg);
    }

    @Override // com.net.conn.support.observer.JsonObserver
    public final void onMessage(JSONObject it) {
        String ev;
        Logger2.info("[AlertMessageCenter] get message " + it);
        JSONObject body = it.optJSONObject("b");
        // The hash comparison is a shortcut; equals decides.
        if (body == null || (ev = body.optString("ev")) == null || ev.hashCode() != -956490975 || !ev.equals("s.warn")) {
            return;
        }
        AlertMessageCenter alertMessageCenter = AlertMessageCenter.INSTANCE;
        AlertMessageCenter.handleMessage(alertMessageCenter, it);
    }
}
