/*
 * Carries one platform field for the visit event pay_third, flagged neither real-time nor
 * path-carrying, defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Visit, md_eid = "pay_third", isRealTime = false, isCarryPathInfo = false)
public class TrackPayThird implements ProguardKeep {
    public String platform = "";
}
