/*
 * Holds an immutable host and port pair used as a connection target. It has a null-safe validity
 * check, and equality and hashing use both fields, so instances can be compared directly or used
 * as map keys.
 */
package i.j.a.g.address;

import android.text.TextUtils;

public class ConnSocketAddress {
    public final String host;
    public final int port;

    public ConnSocketAddress(String ip, int port) {
        this.host = ip;
        this.port = port;
    }

    /**
     * A null address, a null or empty host, or a port of zero or below all count as invalid.
     */
    public static boolean isValid(ConnSocketAddress socketAddress) {
        return socketAddress != null && !TextUtils.isEmpty(socketAddress.host) && socketAddress.port > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ConnSocketAddress.class != o.getClass()) return false;

        ConnSocketAddress that = (ConnSocketAddress) o;

        if (port != that.port) return false;
        return host != null ? host.equals(that.host) : that.host == null;
    }

    @Override
    public int hashCode() {
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return "ConnSocketAddress{ip='" + host + '\'' +
                ", port=" + port +
                '}';
    }
}
