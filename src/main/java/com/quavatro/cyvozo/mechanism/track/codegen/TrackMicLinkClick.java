/*
 * Carries the click event mic_link_click with both annotation flags false; its one field has no
 * initializer, so it is null until assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mic_link_click", isRealTime = false, isCarryPathInfo = false)
public class TrackMicLinkClick implements ProguardKeep {
    public String type;
}
