/*
 * Immutable event carrying one heartbeat round-trip time, fired by HeartbeatManager.
 */
package conn.heartbeat;

/**
 * 心跳回包事件, rtt 为心跳发送成功到收到回包的耗时
 */
public class HeartbeatEvent {
    public final long rtt;

    public HeartbeatEvent(long rtt) {
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "HeartbeatEvent{" +
                "rtt=" + rtt +
                '}';
    }
}
