/*
 * Listener that keeps a BaseConnection connected: once started, it checks every second, and again
 * whenever the channel goes inactive, that the channel is active. If it is not and the connection
 * is not shut down, it asks for a reconnect. A TimeoutEvent from the pipeline also forces a
 * reconnect. The scheduled task is its only state: it lives from onStart to onStop, and both
 * change it under this object's lock. Callbacks it does not act on fall through to the ConnEvents
 * no-ops.
 */
package app.conn.heartbeat;

import app.App;
import app.conn.BaseConnection;
import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import conn.core.timeout.TimeoutEvent;
import app.conn.util.Checks;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Heartbeat implements ConnListener {
    public final BaseConnection connection;
    /**
     * Null before the first onStart.
     */
    public ScheduledFuture<?> routineTask;

    public Heartbeat(BaseConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStart() {
        synchronized (this) {
            Checks.cancelFuture(this.routineTask);
            // Cancelling first keeps a repeated onStart from leaving two periodic tasks running.
            // The first check runs after 1 s, then every 1 s.
            this.routineTask = App.scheduler().scheduleAtFixedRate(() -> checkConnection("routine check"), 1L, 1L, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onStop() {
        synchronized (this) {
            Checks.cancelFuture(this.routineTask);
        }
    }

    @Override
    public void onInactive() {
        checkConnection("channelInActive");
    }

    @Override
    public void onFrameSent(ConnSocketAddress frame, long elapsed) {
        ConnEvents.notifyFrameSent(this, frame, elapsed);
    }

    @Override
    public void onEvent(Object evt) {
        if (evt instanceof TimeoutEvent) {
            // The reconnect reason carries the event's type field; reconnect itself returns early
            // after shutdown.
            this.connection.reconnect("timeout-" + ((TimeoutEvent) evt).type);
        }
    }

    @Override
    public void onPacket(Packet packet) {
        ConnEvents.notifyPacket(this, packet);
    }

    @Override
    public void onError(Throwable cause) {
        ConnEvents.notifyError(this, cause);
    }

    @Override
    public void onFrame(ConnSocketAddress frame, long timestamp) {
        ConnEvents.notifyFrame(this, frame, timestamp);
    }

    /**
     * isConnecting is not consulted, so a dial still in progress also counts as inactive. The
     * closed check keeps a shut-down connection from being revived.
     */
    public final void checkConnection(String reason) {
        if (!this.connection.isChannelActive() && !this.connection.isClosed()) {
            this.connection.reconnect(reason + ", " + this.connection);
        }
    }

    @Override
    public void onConnect() {
        ConnEvents.notifyConnect(this);
    }

    @Override
    public void onConnectFailed(Throwable cause, long elapsed) {
        ConnEvents.notifyConnectFailed(this, cause, elapsed);
    }
}
