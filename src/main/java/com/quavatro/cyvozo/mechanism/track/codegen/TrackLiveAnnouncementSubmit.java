/*
 * Carries the payload of the click event live_announcement_submit, flagged not real-time and
 * without path info; both fields default to empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_announcement_submit", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveAnnouncementSubmit implements ProguardKeep {
    public String button = "";
    public String live_type = "";
}
