/*
 * Empty static hooks that each ConnListener default method forwards to, so a listener overrides
 * only the callbacks it needs and the others do nothing. Each hook takes the listener first,
 * followed by the same arguments as the matching callback.
 */
package app.conn;

import i.j.a.g.address.ConnSocketAddress;

/**
 * No-op default hooks for {@link ConnListener} callbacks.
 */
public final class ConnEvents {
    public static void notifyConnect(ConnListener handler) {
    }

    public static void notifyStop(ConnListener handler) {
    }

    public static void notifyPacket(ConnListener handler, Packet packet) {
    }

    public static void notifyFrame(ConnListener handler, ConnSocketAddress frame, long timestamp) {
    }

    public static void notifyConnectFailed(ConnListener handler, Throwable cause, long timestamp) {
    }

    public static void notifyInactive(ConnListener handler) {
    }

    public static void notifyFrameSent(ConnListener handler, ConnSocketAddress frame, long timestamp) {
    }

    public static void notifyError(ConnListener handler, Throwable cause) {
    }

    public static void notifyStart(ConnListener handler) {
    }

    public static void notifyEvent(ConnListener handler, Object event) {
    }
}
