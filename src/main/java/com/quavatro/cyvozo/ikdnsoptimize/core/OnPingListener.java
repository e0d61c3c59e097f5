package com.quavatro.cyvozo.ikdnsoptimize.core;

/**
 * Hears each ping of a round (host, candidate IP, round-trip time in ms or -1) and the round's end.
 */
public interface OnPingListener {
    void onPing(String host, String ip, int rtt);

    void onComplete();
}
