/*
 * Carries live_type and live_id for the click event live_music; the other live_music event classes
 * here repeat this pair and add their own fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_music", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveMusic implements ProguardKeep {
    public String live_type = "";
    public String live_id = "";
}
