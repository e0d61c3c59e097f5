package app.lib.base.data.observer;

import java.util.Observable;

import app.conn.observer.JsonObserver;

import org.json.JSONObject;

/**
 * The update of a JsonObserver: a JSONObject argument goes to onMessage, anything else is ignored.
 */
public final class ObserverDefaults {
    public static void update(JsonObserver observer, Observable observable, Object arg) {
        if (arg instanceof JSONObject) {
            observer.onMessage((JSONObject) arg);
        }
    }
}
