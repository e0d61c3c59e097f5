/*
 * Carries the live id for the click event live_enter_golden, flagged not real-time and without
 * path info, defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_enter_golden", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveEnterGolden implements ProguardKeep {
    public String live_id = "";
}
