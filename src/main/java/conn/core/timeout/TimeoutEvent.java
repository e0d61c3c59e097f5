package conn.core.timeout;

/**
 * Fired on a connection when a step gets no reply in time. type 0 is the handshake, 1 the login,
 * 2 a subscribe; delay is the wait that ran out, in milliseconds.
 */
public class TimeoutEvent {
    public final int type;
    public final long delay;

    public TimeoutEvent(int type, long delay) {
        this.type = type;
        this.delay = delay;
    }

    @Override
    public String toString() {
        return "TimeoutEvent{type=" + type + ", delay=" + delay + '}';
    }
}
