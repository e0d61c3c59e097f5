package com.quavatro.cyvozo.ikdnsoptimize.core;

import java.net.InetAddress;

/**
 * Measures the round-trip time to an IP with the platform's reachability check (ICMP echo, or a
 * TCP echo where ICMP is not allowed).
 */
public class Ping {
    public static final int TIMEOUT_MILLIS = 1000;

    /**
     * The round-trip time in whole ms, at least 1 for an answer, or -1 when the IP does not answer
     * within the timeout.
     */
    public static int ping(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            long start = System.nanoTime();
            if (!address.isReachable(TIMEOUT_MILLIS)) {
                return -1;
            }
            long micros = (System.nanoTime() - start) / 1000;
            return (int) Math.max(1, (micros + 999) / 1000);
        } catch (Exception e) {
            return -1;
        }
    }
}
