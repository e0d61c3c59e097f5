/*
 * Carries the payload of the quality event link_ua_parse_fail, flagged neither real-time nor
 * path-carrying, with every field starting as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Quality, md_eid = "link_ua_parse_fail", isRealTime = false, isCarryPathInfo = false)
public class TrackLinkUaParseFail implements ProguardKeep {
    public String host = "";
    public String port = "";
    public String cmd = "";
    public String seq = "";
    public String version = "";
    public String rescode = "";
    /**
     * The length is kept as a string like every other field here, so a caller converts a number to
     * text before setting it.
     */
    public String body_len = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
