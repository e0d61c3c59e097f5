/*
 * Forwards tracking data to Trackers until a process-wide call count passes 1000.
 */
package app.conn.util;

import com.quavatro.cyvozo.mechanism.track.Trackers;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackLimiter {
    public static final AtomicInteger sentCount = new AtomicInteger(0);

    public static boolean trackLimited(Object datum) {
        // getAndIncrement returns 0 on the first call, so calls 1 through 1001 send and return
        // true, and later calls only count.
        if (sentCount.getAndIncrement() <= 1000) {
            Trackers.sendTrackData(datum);
            return true;
        }
        return false;
    }
}
