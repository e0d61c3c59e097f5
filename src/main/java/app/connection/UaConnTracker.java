/*
 * Listens to the user (UA) connection. It records connect, handshake, login, parse-failure, break
 * and sample metrics as track records through TrackLimiter.trackLimited, and forwards connect,
 * frame, packet and stop callbacks to ConnEvents. Its static helpers format values for both this
 * tracker and SaConnTracker, and its static lastHashCode is the shared memory of the
 * duplicate-cause filter. onStart schedules a delayed sample through UaSampler. Each successful
 * connect cancels that pending sample, and the first one also reports its own sample.
 */
package app.connection;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.uint.UInt16;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkConnBreak;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnSample;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnect;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaHandshake;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaLogin;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaParseFail;

import app.common.OptionalJson;
import app.conn.util.NetworkDiagnostics;
import app.conn.util.TrackLimiter;
import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import i.j.a.g.codec.DecryptHandler;
import i.j.a.g.codec.MessageBodyDecoder;
import conn.handshake.ConnectionStatus;
import app.link.client.conn.module.login.LoginResult;
import conn.core.timeout.TimeoutEvent;
import app.ua.UaManager;
import rx.Observable;
import rx.Subscription;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UaConnTracker implements ConnListener {
    /**
     * Hash of the last cause passed to isCauseChanged by either tracker; it starts at 0.
     */
    public static volatile int lastHashCode;
    public volatile Throwable lastError;

    /**
     * Formats the unsigned 16-bit value in lowercase hex, so 255 becomes 0xff.
     */
    public static String hexString(UInt16 code) {
        return "0x" + Integer.toHexString(code.unsignedValue());
    }

    public static String intToString(int i) {
        return String.valueOf(i);
    }

    public static String longToString(long v) {
        return String.valueOf(v);
    }

    /**
     * A null error becomes unknown. Otherwise the class name and message are joined by a dash, as
     * in java.net.SocketTimeoutException-connect timed out; a null message gives the text null.
     */
    public static String causeString(Throwable err) {
        return err == null ? "unknown" : err.getClass().getName() + "-" + err.getMessage();
    }

    /**
     * Compares only hash codes, so two different causes with equal hashes count as unchanged. The
     * first cause with a nonzero hash is reported. For example, causes A, A, B, A return true,
     * false, true, true.
     */
    public static boolean isCauseChanged(String cause) {
        int hashCode = cause.hashCode();
        if (hashCode == lastHashCode) {
            return false;
        }

        lastHashCode = hashCode;
        return true;
    }

    public static ConnSocketAddress currentAddress() {
        // Falls back to an empty host and port 0 when UaManager has no connection or no last
        // frame.
        return OptionalJson.of(UaManager.getConnection()).map(BaseConnection::getLastFrame).orElse(new ConnSocketAddress("", 0));
    }

    public static String connState() {
        // Returns 0 when the network is available and 1 when it is not; this value is the
        // conn_state of every record.
        return Networks.isNetworkAvailable() ? "0" : "1";
    }

    @Override
    public void onEvent(Object data) {
        // Events are checked in order, and handshake, decrypt-error and login results return
        // early. A TimeoutEvent of type 0 maps to the handshake timeout and type 1 to the login
        // timeout; other types are ignored.
        if (data instanceof ConnectionStatus) {
            onHandshake((ConnectionStatus) data);
            return;
        }

        if (data instanceof DecryptHandler.DecryptError) {
            DecryptHandler.DecryptError error = (DecryptHandler.DecryptError) data;
            onParseFail(error.message, error.cause);
            return;
        }

        if (data instanceof LoginResult) {
            onLogin((LoginResult) data);
            return;
        }

        if (data instanceof MessageBodyDecoder.DecompressError) {
            MessageBodyDecoder.DecompressError error = (MessageBodyDecoder.DecompressError) data;
            onParseFail(error.message, error.cause);
        }
        if (data instanceof TimeoutEvent) {
            int type = ((TimeoutEvent) data).type;
            if (type == 0)
                onHandshakeTimeout();
            else if (type == 1)
                onLoginTimeout();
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
        ConnSocketAddress address = currentAddress();
        TrackLinkConnBreak tlcb = new TrackLinkConnBreak();
        tlcb.host = address.host;
        tlcb.port = intToString(address.port);
        tlcb.conn = "ua";
        tlcb.cause = causeString(lastError);
        tlcb.conn_state = connState();
        TrackLimiter.trackLimited(tlcb);
    }

    @Override
    public void onStart() {
        // Each start cancels any pending sample and schedules a new one 30 seconds out.
        UaSampler.startSampling();
    }

    @Override
    public void onError(Throwable t) {
        lastError = t;
        NetworkDiagnostics.logNetworkError("ua-exception-caught", t);
    }

    @Override
    public void onConnectFailed(Throwable error, long cost) {
        // Invalid-address failures are dropped before the cause filter, so they neither report nor
        // update lastHashCode.
        if (error instanceof InkeConnException.InvalidConnAddressException) return;

        TrackLinkUaConnect tluc = new TrackLinkUaConnect();
        tluc.stat = "1";
        tluc.host = "";
        tluc.port = "";
        tluc.cost = longToString(cost);
        tluc.cause = causeString(error);
        tluc.conn_state = connState();
        tluc.conn = "ua";
        // Repeated identical causes, whether from UA or SA, are reported once until a different
        // cause comes between them.
        if (isCauseChanged(tluc.cause)) {
            TrackLimiter.trackLimited(tluc);
        }
    }

    @Override
    public void onFrameSent(ConnSocketAddress address, long cost) {
        // Each successful connect cancels any pending delayed sample. Only the first one while
        // sampled is false reports the connect cost as the sample duration.
        UaSampler.onConnected(address, cost);
        TrackLinkUaConnect tluc = new TrackLinkUaConnect();
        tluc.stat = "0";
        tluc.host = address.host;
        tluc.port = intToString(address.port);
        tluc.cost = longToString(cost);
        tluc.cause = "";
        tluc.conn_state = connState();
        tluc.conn = "ua";
        TrackLimiter.trackLimited(tluc);
    }

    @Override
    public void onStop() {
        ConnEvents.notifyStop(this);
    }

    public final void onHandshake(ConnectionStatus result) {
        TrackLinkUaHandshake tluh = new TrackLinkUaHandshake();
        // Records the handshake outcome: stat 0 on success and 1 otherwise, with the result code
        // in hex as the cause.
        tluh.stat = result.success ? "0" : "1";
        ConnSocketAddress address = currentAddress();
        tluh.host = address.host;
        tluh.port = intToString(address.port);
        tluh.cost = longToString(result.cost);
        tluh.cause = hexString(result.code);
        tluh.conn_state = connState();
        tluh.conn = "ua";
        TrackLimiter.trackLimited(tluh);
    }

    public final void onHandshakeTimeout() {
        TrackLinkUaHandshake tluh = new TrackLinkUaHandshake();
        tluh.stat = "1";
        ConnSocketAddress address = currentAddress();
        tluh.host = address.host;
        tluh.port = intToString(address.port);
        // No duration is measured for a timeout, so cost is the fixed string 10000.
        tluh.cost = "10000";
        tluh.cause = "timeout";
        tluh.conn_state = connState();
        tluh.conn = "ua";
        TrackLimiter.trackLimited(tluh);
    }

    public final void onParseFail(Packet packet, Throwable throwable) {
        TrackLinkUaParseFail tluh = new TrackLinkUaParseFail();
        ConnSocketAddress address = currentAddress();
        tluh.host = address.host;
        tluh.port = intToString(address.port);
        // Header fields are reported as unsigned decimal strings. The packet is read directly, so
        // it must be non-null.
        tluh.cmd = intToString(packet.cmd.unsignedValue());
        tluh.seq = intToString(packet.seq.unsignedValue());
        tluh.version = intToString(packet.version.unsignedValue());
        tluh.rescode = intToString(packet.resCode.unsignedValue());
        tluh.body_len = intToString(packet.bodyLength.unsignedValue());
        tluh.cause = causeString(throwable);
        tluh.conn_state = connState();
        tluh.conn = "ua";
        TrackLimiter.trackLimited(tluh);
    }

    public final void onLogin(LoginResult result) {
        TrackLinkUaLogin tlul = new TrackLinkUaLogin();
        // Login records mirror handshake records and differ only in record type.
        tlul.stat = result.success ? "0" : "1";
        ConnSocketAddress address = currentAddress();
        tlul.host = address.host;
        tlul.port = intToString(address.port);
        tlul.cost = longToString(result.cost);
        tlul.cause = hexString(result.code);
        tlul.conn_state = connState();
        tlul.conn = "ua";
        TrackLimiter.trackLimited(tlul);
    }

    public final void onLoginTimeout() {
        TrackLinkUaLogin tlul = new TrackLinkUaLogin();
        tlul.stat = "1";
        ConnSocketAddress address = currentAddress();
        tlul.host = address.host;
        tlul.port = intToString(address.port);
        tlul.cost = "10000";
        tlul.cause = "timeout";
        tlul.conn_state = connState();
        tlul.conn = "ua";
        TrackLimiter.trackLimited(tlul);
    }

    public static class UaSampler {
        /**
         * Set by the first onConnected report and never cleared in this class, so later connects
         * skip the immediate sample.
         */
        public static final AtomicBoolean sampled = new AtomicBoolean(false);
        /**
         * The pending delayed sample, which startSampling replaces and onConnected clears.
         */
        public static Subscription sampleSubscription;

        // Reports a sample 30 seconds after the connection starts
        public static void startSampling() {
            // Cancels any previous pending sample first, so only the newest schedule can fire.
            Subscription previous = sampleSubscription;
            if (previous != null) {
                previous.unsubscribe();
            }
            // The delayed report uses the address current when it fires and a fixed duration of
            // 30000 ms. It neither checks nor sets sampled.
            sampleSubscription = Observable.just("")
                    .delay(30L, TimeUnit.SECONDS)
                    .doOnNext(v -> reportSample(currentAddress(), 30000L))
                    .subscribe();
        }

        public static boolean isSampleOn() {
            // True only when UaManager holds a connection whose channel is active.
            return OptionalJson.of(UaManager.getConnection()).map(BaseConnection::isChannelActive).orElse(Boolean.FALSE);
        }

        public static void reportSample(ConnSocketAddress address, long duration) {
            TrackLinkUaConnSample sample = new TrackLinkUaConnSample();
            sample.host = address.host;
            sample.port = intToString(address.port);
            sample.duration_ms = longToString(duration);
            sample.state = isSampleOn() ? "1" : "0";
            sample.conn_state = connState();
            sample.conn = "ua";
            TrackLimiter.trackLimited(sample);
        }

        public static void onConnected(ConnSocketAddress address, long duration) {
            Subscription subscription = sampleSubscription;
            if (subscription != null) {
                subscription.unsubscribe();
                sampleSubscription = null;
            }

            // compareAndSet allows at most one immediate report, even if two connects race.
            if (sampled.compareAndSet(false, true)) {
                reportSample(address, duration);
            }
        }
    }
}
