/*
 * Carries the single field of the click event live_background_opt_click, flagged not real-time and
 * without path info; the field defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_background_opt_click", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveBackgroundOptClick implements ProguardKeep {
    public String background_id = "";
}
