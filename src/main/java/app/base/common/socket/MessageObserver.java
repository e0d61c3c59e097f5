package app.base.common.socket;

import com.quavatro.cyvozo.conn.ConnectionCenter;

import org.json.JSONObject;

import rx.Subscription;

/**
 * Handler of one kind of downlink message: those whose "b.ev" is eventName and whose "ms" holds an
 * entry of type messageType. It receives them from ConnectionCenter, on the main thread, from its
 * creation until release.
 */
public abstract class MessageObserver {
    public final String eventName;
    public final String messageType;
    public final Subscription subscription;

    public MessageObserver(String eventName, String messageType) {
        this.eventName = eventName;
        this.messageType = messageType;
        this.subscription = ConnectionCenter.INSTANCE.subscribe(this);
    }

    public abstract void onMessage(JSONObject msg);

    public String eventName() {
        return eventName;
    }

    public String messageType() {
        return messageType;
    }

    public void onMsg(JSONObject msg) {
        onMessage(msg);
    }

    public void release() {
        subscription.unsubscribe();
    }
}
