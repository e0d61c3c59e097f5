/*
 * Logs network diagnostics for a connection error: the stack trace, network type and state, mobile
 * operator, and device and app traffic rates. Rates come from two TrafficStats samples taken 200
 * ms apart through a delayed Rx emission. The static syncing flag lets only one sampling run at a
 * time.
 */
package app.conn.util;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import app.context.AppContext;
import app.util2.Assertions;
import app.log.Logger2;
import rx.Observable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NetworkDiagnostics {
    /**
     * interval is in milliseconds, so bytes per millisecond divided by 1.024 gives kilobytes of
     * 1024 bytes per second; for example, 20480 bytes over 200 gives 102 after integer division,
     * then "99.61".
     */
    public static String formatSpeed(long current, long last, int interval) {
        double v = (current - last) / interval / 1.024;
        return String.format(Locale.US, "%.2f", v);
    }

    public static void logNetworkError(String tag, Throwable e) {
        Logger2.info(tag, "发生异常，堆栈:");
        Logger2.info(tag, Log.getStackTraceString(e));

        Logger2.info("%s: network type: %s", tag, Networks.getNetworkType());
        Logger2.info("%s: network isConnected Now ? %s", tag, Networks.isConnected());
        Logger2.info("%s: network isAvailable Now ? %s", tag, Networks.isAvailable());
        // Returns at once; the rate lines are logged about 200 ms later, after the operator line
        // below.
        logTrafficSpeed();

        Logger2.info("%s: 运行商: %s", tag, LDNetUtil.getMobileOperator(AppContext.getContext()));
    }

    /** Samples the traffic counters again after a short delay and logs the resulting rates. */
    public static void logTrafficSpeed() {
        synchronized (NetworkDiagnostics.class) {
            // A second call while a sample is pending returns without logging rates rather than
            // starting another delay.
            if (syncing) {
                return;
            }
            syncing = true;
        }
        // Baseline counters are read now; the delayed callback subtracts them from fresh readings.
        long currentTotalRx = TrafficStats.getTotalRxBytes();
        long currentTotalTx = TrafficStats.getTotalTxBytes();
        int uid = Process.myUid();
        long currentAppUpTx = TrafficStats.getUidTxBytes(uid);
        long currentAppDownRx = TrafficStats.getUidRxBytes(uid);
        // The callback runs about 200 ms later, off the caller's thread.
        Observable.just("").delay(200L, TimeUnit.MILLISECONDS).doOnNext(ignored -> {
            Assertions.assertCondition(syncing);
            try {

                long currentTotalRx2 = TrafficStats.getTotalRxBytes();
                long currentTotalTx2 = TrafficStats.getTotalTxBytes();
                Logger2.info("device total upstream speed Now ? %s Kb/s", formatSpeed(currentTotalTx2, currentTotalTx,
                        200));
                Logger2.info("device total downstream speed Now ? %s Kb/s", formatSpeed(currentTotalRx2, currentTotalRx,
                        200));

                long currentAppUpTx2 = TrafficStats.getUidTxBytes(uid);
                long currentAppDownRx2 = TrafficStats.getUidRxBytes(uid);
                Logger2.info("acme upstream speed now ? %s Kb/s", formatSpeed(currentAppUpTx2, currentAppUpTx, 200));
                Logger2.info("acme downstream speed now ? %s Kb/s", formatSpeed(currentAppDownRx2, currentAppDownRx,
                        200));
            } finally {
                // Cleared in finally, so a failed read or log still lets later calls sample again;
                // any exception then reaches the DefaultSubscriber.
                syncing = false;
                Assertions.assertCondition(!syncing);
            }
        }).subscribe(new DefaultSubscriber<>("PortSender syncHistory error."));
    }

    /**
     * Set under the class lock in logTrafficSpeed and cleared without it; volatile makes the
     * cleared value visible to the next caller.
     */
    public static volatile boolean syncing = false;
}
