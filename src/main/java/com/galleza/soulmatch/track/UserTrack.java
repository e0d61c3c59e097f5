package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;

/**
 * Base of the track events that send themselves: the event's fields and its TrackLogAnnotation
 * make the record.
 */
public abstract class UserTrack implements ProguardKeep {
    public void send() {
        Trackers.sendTrackData(this);
    }
}
