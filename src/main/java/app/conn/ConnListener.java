/*
 * Callbacks a BaseConnection fires at each stage of its life, each defaulting to a no-op in
 * ConnEvents. onConnect, onInactive, onPacket and onEvent run inside runSafely, so their
 * exceptions are logged and turned into onError. The other callbacks are called without that
 * guard, so their exceptions reach the dispatching code.
 */
package app.conn;

import i.j.a.g.address.ConnSocketAddress;

public interface ConnListener {
    default void onStart() { ConnEvents.notifyStart(this); }

    default void onPacket(Packet packet) { ConnEvents.notifyPacket(this, packet); }

    default void onInactive() { ConnEvents.notifyInactive(this); }

    default void onConnect() { ConnEvents.notifyConnect(this); }

    default void onFrameSent(ConnSocketAddress address, long timestamp) { ConnEvents.notifyFrameSent(this, address, timestamp); }

    default void onError(Throwable cause) { ConnEvents.notifyError(this, cause); }

    default void onStop() { ConnEvents.notifyStop(this); }

    default void onEvent(Object event) { ConnEvents.notifyEvent(this, event); }

    default void onConnectFailed(Throwable cause, long timestamp) { ConnEvents.notifyConnectFailed(this, cause, timestamp); }

    default void onFrame(ConnSocketAddress frame, long timestamp) { ConnEvents.notifyFrame(this, frame, timestamp); }
}
