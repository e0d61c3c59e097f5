/*
 * Carries one button field for the click event mess_type, flagged neither real-time nor
 * path-carrying, defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_type", isRealTime = false, isCarryPathInfo = false)
public class TrackMessType implements ProguardKeep {
    public String button = "";
}
