/*
 * Carries the payload of the action event login_open, flagged real-time without path info; each
 * field defaults to an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "login_open", isRealTime = true, isCarryPathInfo = false)
public class TrackLoginOpen implements ProguardKeep {
    public String layout = "";
    public String get = "";
    public String enter = "";
}
