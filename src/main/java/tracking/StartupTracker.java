/*
 * Sends one basic startup tracking event per call, with the given status as its start_type.
 */
package tracking;

import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicStartup;

public class StartupTracker {

    // 统计应用启动
    public static void trackStartup(int status) {
        // 统计启动事件
        TrackBasicStartup trackBasicStartup = new TrackBasicStartup();
        // The int status is sent as a string, for example 1 becomes "1".
        trackBasicStartup.start_type = String.valueOf(status);
        Trackers.sendTrackData(trackBasicStartup);
    }

}
