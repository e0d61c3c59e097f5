/*
 * Carries obj_uid and enter for the click event mess_enter, flagged neither real-time nor
 * path-carrying; both start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_enter", isRealTime = false, isCarryPathInfo = false)
public class TrackMessEnter implements ProguardKeep {
    public String obj_uid = "";
    public String enter = "";
}
