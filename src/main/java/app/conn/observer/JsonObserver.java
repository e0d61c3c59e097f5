package app.conn.observer;

import java.util.Observable;
import java.util.Observer;

import app.lib.base.data.observer.ObserverDefaults;

import org.json.JSONObject;

/**
 * Observer of downlink JSON messages; an Observable delivers each message as the update argument.
 */
public interface JsonObserver extends Observer {
    void onMessage(JSONObject json);

    @Override
    default void update(Observable observable, Object arg) {
        ObserverDefaults.update(this, observable, arg);
    }
}
