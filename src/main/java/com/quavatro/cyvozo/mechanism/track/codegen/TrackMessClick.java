/*
 * Carries one type field for the click event mess_click, flagged not real-time and without path
 * info, defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_click", isRealTime = false, isCarryPathInfo = false)
public class TrackMessClick implements ProguardKeep {
    public String type = "";
}
