/*
 * Logs connection lifecycle callbacks under a tag chosen by the caller. It counts connect
 * attempts, successful connects, accumulated connect cost and received packets, and prints the
 * totals on stop. Every callback is synchronized on the instance, so the counters stay consistent
 * when callbacks arrive from different threads.
 */
package channel.stats;

import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import app.conn.util.Checks;
import app.conn.util.Log2;
import protocol.codes.ResultCodes;

public class ConnectionStats implements ConnListener {
    public final String logTag;

    public int receiveCount = 0;
    public int connectCount = 0;
    public int successCount = 0;
    public int totalConnectCost = 0;
    /**
     * Starts at -1, so the first onStart logs roughly the current clock plus one rather than a
     * real interval.
     */
    public volatile long lastConnectStart = -1;
    public long activeAt;
    public long connectedAt;

    public ConnectionStats(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public synchronized void onFrame(ConnSocketAddress address, long cost) {
        Log2.info(logTag, "onConnectCanceled() called with: addr = [" + address + "], cost = [" + cost + "]");
    }

    @Override
    public synchronized void onStop() {
        Log2.info(logTag, "onShutdown() called");
        Log2.info(logTag, "stat: total receiveMsgCount: " + receiveCount + ", totalConnectTimes: " + connectCount + ", successConnectTimes: " + successCount);
    }

    @Override
    public synchronized void onConnect() {
        Log2.info(logTag, "onChannelActive() called");
        activeAt = Checks.nowMillis();
    }

    @Override
    public synchronized void onInactive() {
        Log2.info(logTag, "onChannelInActive() called");
        Log2.info(logTag, "active time: " + (Checks.nowMillis() - activeAt) + ", receiveMsgCount: " + receiveCount);
    }

    @Override
    public synchronized void onStart() {
        Log2.info(logTag, "onConnectStart() called, cost since last connect: " + (Checks.nowMillis() - lastConnectStart));
        lastConnectStart = Checks.nowMillis();
        connectCount++;
    }

    @Override
    public synchronized void onError(Throwable cause) {
        Log2.info(logTag, "onExceptionCaught() called with: cause = [" + cause + "]");
    }

    @Override
    public synchronized void onConnectFailed(Throwable cause, long costInMills) {
        Log2.info(logTag, "onConnectFailed() called with: cause = [" + cause + "], cost = [" + costInMills + "]");
    }

    @Override
    public synchronized void onFrameSent(ConnSocketAddress addr, long costInMills) {
        Log2.info(logTag, "onConnectSuccess，addr: " + addr + ", cost: " + costInMills);
        connectedAt = Checks.nowMillis();
        successCount++;
        // The compound assignment narrows the long cost to int, so a sum beyond Integer.MAX_VALUE
        // wraps.
        totalConnectCost += costInMills;
    }

    @Override
    public synchronized void onPacket(Packet packet) {
        receiveCount++;
        // receiveCount is never reset, so this fires only for the first packet in the instance's
        // life, not after each reconnect. If the connect or active time was never recorded it is
        // still 0, and the logged gap equals the raw clock.
        if (receiveCount == 1) {
            long now = Checks.nowMillis();
            Log2.info(logTag, "receive first msg, cost since connected: " + (now - connectedAt) + ", cost since last active: " + (now - activeAt));
        }

        // nullCode is 0x0000, the success value in ResultCodes, so any other code is logged as a
        // warning.
        if (!packet.resCode.equals(ResultCodes.nullCode)) {
            Log2.warn(logTag, "收到resCode不成功的消息: " + packet);
        }
    }

    @Override
    public synchronized void onEvent(Object evt) {
        Log2.info(logTag, "onUserEvent() called with: evt = [" + evt + "]");
    }
}
