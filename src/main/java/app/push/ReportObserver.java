/*
 * A single shared JsonObserver that forwards every JSON message to PushReporter.reportPush.
 */
package app.push;

import java.util.Observable;

import org.json.JSONObject;

import app.conn.observer.JsonObserver;
import app.lib.base.data.observer.ObserverDefaults;

public final class ReportObserver implements JsonObserver {
    /**
     * The private constructor keeps this the only instance, and PushReporter.registerObserver adds
     * it to PushManager2.
     */
    public final static ReportObserver instance = new ReportObserver();

    private ReportObserver() {
    }

    @Override
    public final void onMessage(JSONObject json) {
        PushReporter.reportPush(json);
    }

    @Override
    public void update(Observable observable, Object o) {
        ObserverDefaults.update(this, observable, o);
    }

}
