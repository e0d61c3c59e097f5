package conn.handshake;

import com.wellara.conn.core.uint.UInt16;

/**
 * Fired on the connection when the handshake reply arrives: its result code and the time since the
 * request was sent, in milliseconds.
 */
public class ConnectionStatus {
    public final boolean success;
    public final UInt16 code;
    public final long cost;

    public ConnectionStatus(boolean success, UInt16 code, long cost) {
        this.success = success;
        this.code = code;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{success=" + success + ", code=" + code + ", cost=" + cost + '}';
    }
}
