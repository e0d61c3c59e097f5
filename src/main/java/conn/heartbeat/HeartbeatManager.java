/*
 * Sends a heartbeat packet on a fixed schedule while the connection runs and reports round-trip
 * times. onStart starts the periodic task and onStop cancels it. Both paths are synchronized, so
 * at most one task exists at a time. Each successful send stamps lastPongTime, and a reply with
 * the heartbeat command fires a HeartbeatEvent whose rtt is the time since that stamp. Other
 * callbacks are forwarded to ConnEvents.
 */
package conn.heartbeat;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import app.conn.util.Checks;
import app.conn.util.Log2;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HeartbeatManager implements ConnListener {

    public final BaseConnection conn;
    public final long intervalSeconds;
    public final UInt16 heartbeatCmd;

    /**
     * Non-null only while a periodic task is scheduled; startHeartbeat checks it to avoid a second
     * task.
     */
    public volatile ScheduledFuture<?> timerFuture;

    /**
     * Set when a send succeeds; replies read it but never change it.
     */
    public volatile long lastPongTime = Checks.now();

    public HeartbeatManager(BaseConnection conn, long intervalSeconds, UInt16 heartbeatCmd) {
        this.conn = conn;
        this.intervalSeconds = intervalSeconds;
        this.heartbeatCmd = heartbeatCmd;
    }

    @Override
    public void onStop() {
        stopHeartbeat();
    }

    @Override
    public void onStart() {
        startHeartbeat();
    }

    @Override
    public void onPacket(Packet packet) {
        if (packet.cmd.equals(heartbeatCmd)) {
            Log2.debug("Heartbeat", "接收到心跳回包: " + packet.resCode);
            // A send succeeding at 5000 and its reply at 5040 give an rtt of 40; if a later send
            // succeeds before an earlier reply arrives, the rtt is measured from that later send.
            conn.fireEvent(new HeartbeatEvent(Checks.now() - lastPongTime));
        }
    }

    public final void sendHeartbeat() {
        Log2.info("Heartbeat", "发送心跳, conn:" + conn);
        Packet packet = conn.newPacket(heartbeatCmd);
        conn.send(packet, new BaseConnection.ConnectCallback() {
            @Override
            public void onSuccess() {
                Log2.debug("Heartbeat", "send heartbeat success");
                lastPongTime = Checks.now();
            }

            @Override
            public void onFailure(int errCode, Throwable error) {
                Log2.error("Heartbeat", "send heartbeat failed, code: " + errCode, error);
            }
        });
    }

    /**
     * A second call leaves the first task running; the first send comes 2 seconds after start,
     * then one every intervalSeconds, and scheduleAtFixedRate rejects a non-positive interval.
     */
    public final synchronized void startHeartbeat() {
        if (timerFuture != null) {
            return;
        }
        timerFuture = App.scheduler().scheduleAtFixedRate(
                this::sendHeartbeat, 2, intervalSeconds, TimeUnit.SECONDS);
    }

    public final synchronized void stopHeartbeat() {
        Log2.debug("Heartbeat", "stop heartbeat, conn:" + conn);
        if (timerFuture != null) {
            // cancel(true) may interrupt a send in progress; clearing the field lets a later
            // startHeartbeat schedule again.
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    @Override
    public void onFrame(ConnSocketAddress connSocketAddress, long serialId) {
        ConnEvents.notifyFrame(this, connSocketAddress, serialId);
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
    public void onError(Throwable error) {
        ConnEvents.notifyError(this, error);
    }

    @Override
    public void onConnectFailed(Throwable error, long serialId) {
        ConnEvents.notifyConnectFailed(this, error, serialId);
    }

    @Override
    public void onFrameSent(ConnSocketAddress connSocketAddress, long serialId) {
        ConnEvents.notifyFrameSent(this, connSocketAddress, serialId);
    }

    @Override
    public void onEvent(Object event) {
        ConnEvents.notifyEvent(this, event);
    }
}
