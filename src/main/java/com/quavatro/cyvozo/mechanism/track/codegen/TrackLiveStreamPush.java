/*
 * Carries the payload of the quality event live_stream_push, flagged real-time without path info;
 * its fields overlap with the player log event, including connect, domain, stream_type and custom.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Quality, md_eid = "live_stream_push", isRealTime = true, isCarryPathInfo = false)
public class TrackLiveStreamPush implements ProguardKeep {
    public String live_id = "";
    /**
     * Timestamp is text here, as in TrackLiveView and TrackLiveViewQuit, so callers convert the
     * time to a string before setting it.
     */
    public String timestamp = "";
    public String bitrate = "";
    public String encoder = "";
    public String connect = "";
    public String stream_type = "";
    public String server_ip = "";
    public String domain = "";
    public String resolution = "";
    public String fps = "";
    public String delaytime = "";
    public String capturefps = "";
    public String expos_value = "";
    public String expos_point = "";
    public String pk_fighting = "";
    public String pk_status = "";
    public String custom = "";
}
