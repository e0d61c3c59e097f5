/*
 * Carries the payload of the quality event live_stream_playerlog, one of the classes here flagged
 * isRealTime true, with isCarryPathInfo false; every field is a string defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Quality, md_eid = "live_stream_playerlog", isRealTime = true, isCarryPathInfo = false)
public class TrackLiveStreamPlayerLog implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String bitrate = "";
    public String buf_d = "";
    public String buf_t = "";
    public String connect = "";
    public String domain = "";
    public String height = "";
    public String width = "";
    public String cip = "";
    public String optimize = "";
    public String server = "";
    /**
     * Start and end times are stored as strings, so this class imposes no time format; callers
     * pick the format and convert the value themselves.
     */
    public String start_time = "";
    public String end_time = "";
    public String status = "";
    public String pz_buff = "";
    public String pz_diff = "";
    public String stream_type = "";
    public String enter = "";
    public String action = "";
    public String player_buff = "";
    /**
     * The pk_fighting and pk_status pair also appears under the same names in TrackLiveStreamPush.
     */
    public String pk_fighting = "";
    public String pk_status = "";
    public String custom = "";
}
