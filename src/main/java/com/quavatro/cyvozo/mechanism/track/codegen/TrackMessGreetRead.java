/*
 * Declares the field-less click event mess_greet_read, with isRealTime and isCarryPathInfo both
 * false and no payload fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_greet_read", isRealTime = false, isCarryPathInfo = false)
public class TrackMessGreetRead implements ProguardKeep {
}
