/*
 * Forwards a discover tracker unchanged to Trackers.sendTrackData, adding no data of its own.
 */
package app.tabs;

import com.galleza.soulmatch.discover.IDiscoverTracker;
import com.quavatro.cyvozo.mechanism.track.Trackers;

public final class DiscoverTrackerKt {

    public static final void sendDiscoverTrack(IDiscoverTracker tracker) {
        Trackers.sendTrackData(tracker);
    }
}
