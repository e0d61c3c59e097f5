package app.conn.manager;

import java.util.Observable;
import java.util.function.Predicate;

import app.conn.Packet;
import app.message.MessageDispatcher;
import app.conn.util.Checks;

import org.json.JSONObject;

/**
 * Hands each JSON message of a packet's text (an object or an array of objects) to the
 * observers added here and to the global MessageDispatcher.
 */
public class BaseManager extends Observable {

    public void dispatch(Packet packet) {
        dispatch(packet, json -> true);
    }

    /**
     * Messages the filter rejects are dropped.
     */
    public void dispatch(Packet packet, Predicate<JSONObject> filter) {
        if (packet.text == null || packet.text.isEmpty()) {
            return;
        }
        Checks.forEachJsonObject(packet.text, json -> {
            if (filter.test(json)) {
                onMessage(json);
            }
        });
    }

    /**
     * Goes to the observers added here, then to those of the global MessageDispatcher.
     */
    public void onMessage(JSONObject body) {
        setChanged();
        notifyObservers(body);
        MessageDispatcher.getInstance().notifyJson(body);
    }
}
