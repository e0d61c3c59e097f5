/*
 * Carries the payload of the action event login_auth_third, flagged real-time without path info;
 * it adds a platform field to the phone variant's fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "login_auth_third", isRealTime = true, isCarryPathInfo = false)
public class TrackLoginAuthThird implements ProguardKeep {
    public String platform = "";
    public String errcode = "";
    public String errmsg = "";
    public String layout = "";
    public String enter = "";
}
