/*
 * Carries level and enter for the click event pay_confirm, flagged path-carrying but not
 * real-time, unlike the otherwise identical TrackPayLevelSelected.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "pay_confirm", isRealTime = false, isCarryPathInfo = true)
public class TrackPayConfirm implements ProguardKeep {
    public String level = "";
    public String enter = "";
}
