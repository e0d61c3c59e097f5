/*
 * Carries the payload of the action event live_view_quit, flagged real-time and path-carrying like
 * live_view, whose field names it reuses, adding duration_s.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "live_view_quit", isRealTime = true, isCarryPathInfo = true)
public class TrackLiveViewQuit implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String duration_s = "";
    public String token = "";
    public String timestamp = "";
    public String card_token = "";
}
