/*
 * Carries the payload of the click event live_background_thumbnail_click, which has the same one
 * field as live_background_opt_click but a distinct event id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_background_thumbnail_click", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveBackgroundThumbnailClick implements ProguardKeep {
    public String background_id = "";
}
