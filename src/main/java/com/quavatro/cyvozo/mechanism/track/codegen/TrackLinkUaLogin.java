/*
 * Carries the payload of the quality event link_ua_login, with isRealTime and isCarryPathInfo both
 * false; each field is a public string that starts empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Quality, md_eid = "link_ua_login", isRealTime = false, isCarryPathInfo = false)
public class TrackLinkUaLogin implements ProguardKeep {
    public String stat = "";
    public String host = "";
    public String port = "";
    public String cost = "";
    public String cause = "";
    public String conn_state = "";
    public String conn = "";
}
