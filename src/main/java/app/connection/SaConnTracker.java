/*
 * Listens to the broadcast (SA) connection. Start, stop, connect, frame and packet callbacks are
 * forwarded to ConnEvents. Connect results, subscribe and unsubscribe results, subscribe timeouts,
 * decompression failures and connection breaks become track records sent through
 * TrackLimiter.trackLimited. onError stores the latest throwable, and onInactive later reports it
 * as the break cause. The formatting helpers, the network-state flag and the duplicate-cause
 * filter come from UaConnTracker, so that filter's last-seen hash is shared with UA connect
 * failures.
 */
package app.connection;

import com.wellara.conn.core.InkeConnException;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaConnect;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaParseFail;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaSubscribe;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkSaUnsubscribe;

import app.common.OptionalJson;
import app.conn.util.NetworkDiagnostics;
import app.conn.util.TrackLimiter;
import app.conn.broadcast.BroadcastConnection;
import app.conn.broadcast.ConnectionHolder;
import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import i.j.a.g.codec.MessageBodyDecoder;
import app.subscribe.SubscribeHandler;
import app.subscribe.SubscribeResult;
import conn.core.timeout.TimeoutEvent;

public class SaConnTracker implements ConnListener {
    /**
     * Holds the most recent error from onError, which is reported as the cause when the connection
     * goes inactive. It stays null, and is reported as unknown, until an error arrives.
     */
    public volatile Throwable lastError;

    /**
     * Returns the last frame address of the connection held by ConnectionHolder. When either is
     * absent it returns an empty host with port -1, whereas UA uses port 0 for the same case.
     */
    public static ConnSocketAddress currentAddress() {
        return OptionalJson.of(ConnectionHolder.getConnection()).map(BaseConnection::getLastFrame).orElse(new ConnSocketAddress("", -1));
    }

    /**
     * Returns the slot of the held broadcast connection, or -1 when there is none, so records
     * still carry a slot value.
     */
    public static int currentSlot() {
        return OptionalJson.of(ConnectionHolder.getConnection()).map(BroadcastConnection::getSlot).orElse(-1);
    }

    @Override
    public void onEvent(Object data) {
        if (data instanceof SubscribeResult) {
            onSubscribe((SubscribeResult) data);
            return;
        }

        if (data instanceof MessageBodyDecoder.DecompressError) {
            onParseFail((MessageBodyDecoder.DecompressError) data);
        }

        // Timeout type 2 is the only timeout handled here. Types 0 and 1 are picked up by
        // UaConnTracker on the user connection.
        if (data instanceof TimeoutEvent && ((TimeoutEvent) data).type == 2) {
            onSubscribeTimeout();
        }
    }

    @Override
    public void onConnect() {
        ConnEvents.notifyConnect(this);
    }

    @Override
    public void onFrame(ConnSocketAddress address, long cost) {
        ConnEvents.notifyFrame(this, address, cost);
    }

    @Override
    public void onPacket(Packet packet) {
        ConnEvents.notifyPacket(this, packet);
    }

    @Override
    public void onInactive() {
        // Break records use the SA address fallback and the last stored error. For example the
        // cause may be java.io.IOException-Connection reset, or unknown if onError never ran.
        ConnSocketAddress address = currentAddress();
        TrackLinkConnBreak tlcb = new TrackLinkConnBreak();
        tlcb.host = address.host;
        tlcb.port = UaConnTracker.intToString(address.port);
        tlcb.conn = "sa";
        tlcb.cause = UaConnTracker.causeString(lastError);
        tlcb.conn_state = UaConnTracker.connState();
        TrackLimiter.trackLimited(tlcb);
    }

    @Override
    public void onError(Throwable t) {
        lastError = t;
        NetworkDiagnostics.logNetworkError("sa-exception-caught", t);
    }

    @Override
    public void onConnectFailed(Throwable error, long cost) {
        // Invalid-address failures return here, before the cause filter, so they neither report
        // nor change the shared hash.
        if (error instanceof InkeConnException.InvalidConnAddressException) return;

        TrackLinkSaConnect tlsc = new TrackLinkSaConnect();
        tlsc.stat = "1";
        tlsc.host = "";
        tlsc.port = "";
        tlsc.cost = UaConnTracker.longToString(cost);
        tlsc.slot = UaConnTracker.intToString(currentSlot());
        tlsc.cause = UaConnTracker.causeString(error);
        tlsc.conn_state = UaConnTracker.connState();
        // A failure is reported only when the hash of its cause string differs from the last cause
        // checked by either tracker. A run of identical failures, such as repeated
        // java.net.ConnectException-timeout, therefore yields one record. Host and port are left
        // blank.
        if (UaConnTracker.isCauseChanged(tlsc.cause)) {
            TrackLimiter.trackLimited(tlsc);
        }
    }

    @Override
    public void onFrameSent(ConnSocketAddress address, long cost) {
        // Builds the success record for an established connection. stat 0 marks success and 1
        // marks failure, matching onConnectFailed. No cause filter applies here.
        TrackLinkSaConnect tlsc = new TrackLinkSaConnect();
        tlsc.stat = "0";
        tlsc.host = address.host;
        tlsc.port = UaConnTracker.intToString(address.port);
        tlsc.cost = UaConnTracker.longToString(cost);
        tlsc.slot = UaConnTracker.intToString(currentSlot());
        tlsc.cause = "";
        tlsc.conn_state = UaConnTracker.connState();
        TrackLimiter.trackLimited(tlsc);
    }

    @Override
    public void onStart() {
        ConnEvents.notifyStart(this);
    }

    @Override
    public void onStop() {
        ConnEvents.notifyStop(this);
    }

    public final void onParseFail(MessageBodyDecoder.DecompressError err) {
        ConnSocketAddress address = currentAddress();
        Packet packet = err.message;

        TrackLinkSaParseFail tlpf = new TrackLinkSaParseFail();
        tlpf.host = address.host;
        tlpf.port = UaConnTracker.intToString(address.port);
        // Header fields are reported through unsignedValue, so each becomes a non-negative decimal
        // string.
        tlpf.cmd = UaConnTracker.intToString(packet.cmd.unsignedValue());
        tlpf.seq = UaConnTracker.intToString(packet.seq.unsignedValue());
        tlpf.version = UaConnTracker.intToString(packet.version.unsignedValue());
        tlpf.rescode = UaConnTracker.intToString(packet.resCode.unsignedValue());
        tlpf.body_len = UaConnTracker.intToString(packet.bodyLength.unsignedValue());
        tlpf.cause = UaConnTracker.causeString(err.cause);
        tlpf.conn_state = UaConnTracker.connState();
        TrackLimiter.trackLimited(tlpf);
    }

    public final void onSubscribe(SubscribeResult ret) {
        ConnSocketAddress address = currentAddress();
        // A result whose action equals SUBSCRIBE_ACTION becomes a subscribe record, and any other
        // action is recorded as unsubscribe. Both use the same format, with the result code in
        // hex: code 26 becomes cause 0x1a.
        if (ret.action == SubscribeHandler.SUBSCRIBE_ACTION) {
            TrackLinkSaSubscribe subscribe = new TrackLinkSaSubscribe();
            subscribe.stat = ret.success ? "0" : "1";
            subscribe.host = address.host;
            subscribe.port = UaConnTracker.intToString(address.port);
            subscribe.cost = UaConnTracker.longToString(ret.cost);
            subscribe.slot = UaConnTracker.intToString(currentSlot());
            subscribe.cause = UaConnTracker.hexString(ret.code);
            subscribe.conn_state = UaConnTracker.connState();
            TrackLimiter.trackLimited(subscribe);
        } else {
            TrackLinkSaUnsubscribe unSubscribe = new TrackLinkSaUnsubscribe();
            unSubscribe.stat = ret.success ? "0" : "1";
            unSubscribe.host = address.host;
            unSubscribe.port = UaConnTracker.intToString(address.port);
            unSubscribe.cost = UaConnTracker.longToString(ret.cost);
            unSubscribe.slot = UaConnTracker.intToString(currentSlot());
            unSubscribe.cause = UaConnTracker.hexString(ret.code);
            unSubscribe.conn_state = UaConnTracker.connState();
            TrackLimiter.trackLimited(unSubscribe);
        }
    }

    public final void onSubscribeTimeout() {
        ConnSocketAddress address = currentAddress();
        TrackLinkSaSubscribe subscribe = new TrackLinkSaSubscribe();
        subscribe.stat = "1";
        subscribe.host = address.host;
        subscribe.port = UaConnTracker.intToString(address.port);
        // A timeout carries no measured duration, so cost is the fixed string 10000, cause is
        // timeout and stat is 1.
        subscribe.cost = "10000";
        subscribe.slot = UaConnTracker.intToString(currentSlot());
        subscribe.cause = "timeout";
        subscribe.conn_state = UaConnTracker.connState();
        TrackLimiter.trackLimited(subscribe);
    }
}
