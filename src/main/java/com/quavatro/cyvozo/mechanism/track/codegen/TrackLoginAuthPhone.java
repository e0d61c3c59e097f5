/*
 * Carries the payload of the action event login_auth_phone, flagged real-time without path info;
 * TrackLoginAuthThird has the same fields plus platform.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "login_auth_phone", isRealTime = true, isCarryPathInfo = false)
public class TrackLoginAuthPhone implements ProguardKeep {
    public String errcode = "";
    public String errmsg = "";
    public String layout = "";
    public String enter = "";
}
