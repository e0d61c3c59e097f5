/*
 * Extension-style helper that throws on a null update tracker and otherwise passes it unchanged to
 * Trackers.sendTrackData.
 */
package app.tracking;

import com.galleza.soulmatch.track.IUpdateTracker;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 *     desc   : 更新相关埋点
 * </pre>
 */
public final class UpdateTrackerKt {
    public static final void send(IUpdateTracker tracker) {
        Intrinsics.checkParameterIsNotNull(tracker, "$this$send");
        Trackers.sendTrackData(tracker);
    }
}
