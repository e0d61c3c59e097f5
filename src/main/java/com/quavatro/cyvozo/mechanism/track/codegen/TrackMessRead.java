/*
 * Declares the field-less click event mess_read, with both annotation flags false and nothing to
 * fill in.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_read", isRealTime = false, isCarryPathInfo = false)
public class TrackMessRead implements ProguardKeep {
}
