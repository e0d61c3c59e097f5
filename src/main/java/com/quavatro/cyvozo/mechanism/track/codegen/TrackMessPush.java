/*
 * Declares the field-less event mess_push, typed as a visit rather than a click, with both
 * annotation flags false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Visit, md_eid = "mess_push", isRealTime = false, isCarryPathInfo = false)
public class TrackMessPush implements ProguardKeep {
}
