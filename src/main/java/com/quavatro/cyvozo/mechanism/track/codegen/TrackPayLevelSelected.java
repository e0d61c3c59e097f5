/*
 * Carries level and enter for the click event pay_level_selected, with the same fields as
 * pay_confirm but without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "pay_level_selected", isRealTime = false, isCarryPathInfo = false)
public class TrackPayLevelSelected implements ProguardKeep {
    public String level = "";
    public String enter = "";
}
