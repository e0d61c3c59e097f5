/*
 * Carries the payload of the action event login_click, flagged with isRealTime true and
 * isCarryPathInfo false; its fields start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "login_click", isRealTime = true, isCarryPathInfo = false)
public class TrackLoginClick implements ProguardKeep {
    public String platform = "";
    public String layout = "";
    public String button = "";
}
