package app.conn;

import i.j.a.g.address.ConnSocketAddress;

/**
 * onStop is the last callback delivered. BaseConnection clears its listener list right after it.
 */
public interface ConnListener {
    void onStart();

    void onPacket(Packet packet);

    void onInactive();

    void onConnect();

    void onFrameSent(ConnSocketAddress address, long timestamp);

    void onError(Throwable cause);

    void onStop();

    void onEvent(Object event);

    void onConnectFailed(Throwable cause, long timestamp);

    void onFrame(ConnSocketAddress frame, long timestamp);
}
