/*
 * Sends a heartbeat tracking event every minute after start, with the first one five seconds in.
 * The Timer runs HeartbeatTask on its own thread, and the task posts message 1 to a Handler. The
 * Handler calls sendDefaultHeartbeat, which reports action 1 when TrackSession says the app is in
 * the foreground and 2 otherwise. sendHeartbeat keeps the last action in static state and skips
 * repeated background reports.
 */
package tracking;

import android.os.Handler;
import android.os.Message;

import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicHeartbeat;

import java.util.TimerTask;
import java.util.Timer;

import java.lang.ref.WeakReference;

import track.batch.TrackSession;

public class HeartbeatTracker {

    /**
     * Starts at 1, so the first background heartbeat is always sent.
     */
    private static volatile int state = 1;
    private final Timer timer = new Timer();
    private final HeartbeatHandler handler = new HeartbeatHandler(this);
    private HeartbeatTask timerTask;

    // 构造方法
    private HeartbeatTracker() {}

    /**
     * Send heart beat tracking.
     */
    public static void sendHeartbeat(int errcode, String durationMs, int action) {

        // Worked trace: actions 1, 2, 2, 2, 1 send 1 and 2, skip both repeats, then send 1. State
        // is updated even when the send is skipped.
        if (action == 2 && state == 2) {
            state = action;
            return;
        }
        state = action;

        TrackBasicHeartbeat trackBasicHeartbeat = new TrackBasicHeartbeat();
        trackBasicHeartbeat.action = String.valueOf(action);
        trackBasicHeartbeat.duration_ms = durationMs;
        trackBasicHeartbeat.errcode = String.valueOf(errcode);
        // Location fields are always sent empty.
        trackBasicHeartbeat.latitude = "";
        trackBasicHeartbeat.longitude = "";
        Trackers.sendTrackData(trackBasicHeartbeat);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static HeartbeatTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    // 静态内部类单例模式
    private static class InstanceHolder {
        /**
         * The Handler is built here with the no-argument constructor. It binds to the looper of
         * the thread that first calls getInstance, so that thread must have a Looper.
         */
        private static final HeartbeatTracker INSTANCE = new HeartbeatTracker();

        public static HeartbeatTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Start.
     */
    public void start() {
        startTimer();
    }

    /**
     * Returns 1 when in the foreground and 2 otherwise. sendDefaultHeartbeat passes this value to
     * sendHeartbeat as its action.
     */
    private int getNetworkType() {
        if (TrackSession.isForeground()) {
            return 1;
        } else {
            return 2;
        }

    }

    private void startTimer() {
        try {
            timerTask = new HeartbeatTask();
            // Delay is 5000 ms and period is 60000 ms.
            timer.schedule(timerTask, 5 * 1000, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendDefaultHeartbeat() {
        sendHeartbeat(0, String.valueOf(0), getNetworkType());
    }

    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            if (handler != null) {
                // Dropping a pending message first means a backed-up handler sends one heartbeat,
                // not a queue of them.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 心跳上报消息的处理器
     */
    private static class HeartbeatHandler extends Handler {

        /**
         * A weak reference, so the queued handler does not keep the tracker reachable.
         * handleMessage does nothing once the tracker is gone.
         */
        private WeakReference<HeartbeatTracker> owner;

        public HeartbeatHandler(HeartbeatTracker target) {
            owner = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null || owner.get() == null) {
                return;
            }

            HeartbeatTracker tracker = owner.get();

            switch (msg.what) {
                case 1:
                    tracker.sendDefaultHeartbeat();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
