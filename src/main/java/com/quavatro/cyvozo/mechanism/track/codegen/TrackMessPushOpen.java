/*
 * Declares the field-less click event mess_push_open, flagged neither real-time nor path-carrying;
 * the annotation alone identifies it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_push_open", isRealTime = false, isCarryPathInfo = false)
public class TrackMessPushOpen implements ProguardKeep {
}
