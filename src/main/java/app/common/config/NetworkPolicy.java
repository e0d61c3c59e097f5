/*
 * Immutable set of three timeouts in milliseconds that NetworkPolicyHolder publishes as the
 * current policy. Because the fields are final, a new policy means a new instance swapped in
 * whole.
 */
package app.common.config;

/**
 * Timeouts the transfer tasks use, in milliseconds.
 */
public class NetworkPolicy {
    public final long connectTimeoutMillis;
    public final long readTimeoutMillis;
    public final long writeTimeoutMillis;

    public NetworkPolicy(long connectTimeoutMillis, long readTimeoutMillis, long writeTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.writeTimeoutMillis = writeTimeoutMillis;
    }
}
