/*
 * Immutable record of one host network check, holding status code, duration and IP as strings,
 * which send() passes to Trackers.sendTrackData. The annotation marks it as a quality event with
 * id hosts_net_moni that is not real-time and carries no path info.
 */
package com.quavatro.cyvozo.serviceinfo.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(isRealTime = false, isCarryPathInfo = false, md_eid = "hosts_net_moni", md_etype = LogType.Quality)
public final class HostMonitorTrack implements ProguardKeep {

    public final String statusCode;
    public final String duration;
    public final String ip;

    public HostMonitorTrack(String statusCode, String duration, String ip) {
        this.statusCode = statusCode;
        this.duration = duration;
        this.ip = ip;
    }

    public final String getStatusCode() {
        return this.statusCode;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final String getIp() {
        return this.ip;
    }

    public final void send() {
        Trackers.sendTrackData(this);
    }
}
