/*
 * Carries the payload of the action event login_result, flagged real-time without path info; it
 * shares platform, errcode, errmsg and enter with the auth events and adds two fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Action, md_eid = "login_result", isRealTime = true, isCarryPathInfo = false)
public class TrackLoginResult implements ProguardKeep {
    public String platform = "";
    public String errcode = "";
    public String errmsg = "";
    public String is_new = "";
    public String enter = "";
    public String group = "";
}
