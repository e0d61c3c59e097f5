/*
 * Carries enter and stage for the click event pay_first_recharge, flagged path-carrying but not
 * real-time; both fields start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "pay_first_recharge", isRealTime = false, isCarryPathInfo = true)
public class TrackPayFirstRecharge implements ProguardKeep {
    public String enter = "";
    public String stage = "";
}
