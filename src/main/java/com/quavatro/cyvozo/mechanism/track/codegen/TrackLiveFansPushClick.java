/*
 * Carries the live id for the click event live_fans_push_click; both annotation flags are false
 * and the id starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_fans_push_click", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveFansPushClick implements ProguardKeep {
    public String live_id = "";
}
