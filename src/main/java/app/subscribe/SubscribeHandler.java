/*
 * Sends subscribe, unsubscribe and check requests for a live id and reports their outcome as
 * connection events. sendRequest records the action and start time, and arms a timeout only once
 * the send succeeds. A reply on replyCode cancels the timeout and fires a SubscribeResult with the
 * elapsed time, while an expired timeout fires a TimeoutEvent. Other listener callbacks are
 * relayed to ConnEvents.
 */
package app.subscribe;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import i.j.a.g.address.ConnSocketAddress;

import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import app.sdk.conn.core.timer.RetryPolicy;
import conn.core.timeout.TimeoutEvent;
import app.conn.util.Checks;
import app.conn.util.Log2;

import protocol.codes.CommandIds;

import java.util.concurrent.TimeUnit;

public class SubscribeHandler implements ConnListener {

    /**
     * Written as the first two bytes of the request body by SubscribeParams.encode.
     */
    public static final UInt16 SUBSCRIBE_ACTION = UInt16.fromInt(256);
    public static final UInt16 UNSUBSCRIBE_ACTION = UInt16.fromInt(512);
    public static final UInt16 CHECK_ACTION = UInt16.fromInt(768);

    public final BaseConnection connection;
    public final RetryPolicy timeoutTimer = new RetryPolicy(App.scheduler(), App.timeoutMillis(), TimeUnit.MILLISECONDS);

    /**
     * Both fields describe only the latest request. A second sendRequest before the reply
     * overwrites them, so the result is reported against the newer action.
     */
    public volatile UInt16 currentAction;
    public volatile long requestStartTime;

    public SubscribeHandler(BaseConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStop() {
        timeoutTimer.cancel();
    }

    @Override
    public void onPacket(Packet msg) {
        // Requests and replies share replyCode. Any such inbound packet counts as the answer and
        // stops the timer, whichever request it belongs to.
        final boolean fIsSubscribeRespose = msg.cmd.equals(CommandIds.replyCode);
        if (fIsSubscribeRespose) {
            timeoutTimer.cancel();
            Log2.info("Subscribe", "subscribe response: " + msg);
            handleResponse(msg);
        }
    }

    public final Packet buildRequest(UInt16 action, String liveId) {
        Packet msg = connection.newPacket(CommandIds.replyCode);
        byte[] reqBody = SubscribeParams.encode(action, SubscribeParams.forLiveId(liveId));
        msg.body = reqBody;
        return msg;
    }

    /**
     * Builds the packet only; it neither sends it nor sets currentAction or the timer.
     */
    public Packet createSubscribeRequest(String liveId) {
        return buildRequest(SUBSCRIBE_ACTION, liveId);
    }

    public final void handleResponse(Packet msg) {
        // The body is decoded only for logging on success, but the result event fires either way.
        // For example, a request sent at 1000 ms and answered at 1250 ms reports 250.
        if (Checks.isSuccess(msg)) {
            SubscribeResponse response = SubscribeResponse.decode(msg.body);
            Log2.debug("Subscribe", "订阅回执: " + response);
        }
        connection.fireEvent(new SubscribeResult(currentAction, Checks.isSuccess(msg), msg.resCode, Checks.nowMillis() - requestStartTime));
    }

    public final void fireTimeoutEvent() {
        TimeoutEvent event = new TimeoutEvent(2, timeoutTimer.currentDelay());
        connection.fireEvent(event);
    }

    public void check(String liveId) {
        sendRequest(CHECK_ACTION, liveId);
    }

    public final void sendRequest(final UInt16 action, final String liveId) {
        currentAction = action;
        requestStartTime = Checks.nowMillis();

        Packet msg = buildRequest(action, liveId);
        connection.send(msg, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.info("Subscribe", "subscribe send success");
                // The timeout starts only after a successful send. If the send fails, no timer
                // runs and no SubscribeResult or TimeoutEvent follows.
                timeoutTimer.schedule(() -> {
                    Log2.debug("Subscribe", "subscribe timeout: action: " + action + ", liveId: " + liveId);
                    fireTimeoutEvent();
                });
            }

            @Override
            public void onFailure(int code, Throwable e) {
                Log2.error("Subscribe", "subscribe send fail", e);
            }
        });
    }

    public void subscribe(String liveId) {
        sendRequest(SUBSCRIBE_ACTION, liveId);
    }

    public void unsubscribe(String liveId) {
        sendRequest(UNSUBSCRIBE_ACTION, liveId);
    }

    @Override
    public void onFrame(ConnSocketAddress addr, long routeTime) {
        ConnEvents.notifyFrame(this, addr, routeTime);
    }

    @Override
    public void onConnect() {
        ConnEvents.notifyConnect(this);
    }

    @Override
    public void onInactive() {
        ConnEvents.notifyInactive(this);
    }

    @Override
    public void onStart() {
        ConnEvents.notifyStart(this);
    }

    @Override
    public void onError(Throwable e) {
        ConnEvents.notifyError(this, e);
    }

    @Override
    public void onConnectFailed(Throwable e, long timestamp) {
        ConnEvents.notifyConnectFailed(this, e, timestamp);
    }

    @Override
    public void onFrameSent(ConnSocketAddress addr, long connectTime) {
        ConnEvents.notifyFrameSent(this, addr, connectTime);
    }

    @Override
    public void onEvent(Object evt) {
        ConnEvents.notifyEvent(this, evt);
    }
}
