package app.subscribe;

import com.wellara.conn.core.uint.UInt16;

/**
 * Fired on a broadcast connection when a subscribe, unsubscribe or check reply arrives: the
 * action, its result code and the time since the request, in milliseconds.
 */
public class SubscribeResult {
    public final UInt16 action;
    public final boolean success;
    public final UInt16 code;
    public final long cost;

    public SubscribeResult(UInt16 action, boolean success, UInt16 code, long cost) {
        this.action = action;
        this.success = success;
        this.code = code;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "SubscribeResult{action=" + action + ", success=" + success + ", code=" + code + ", cost=" + cost + '}';
    }
}
