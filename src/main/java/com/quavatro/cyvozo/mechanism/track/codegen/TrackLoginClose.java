/*
 * Declares the field-less click event login_close, flagged real-time without path info; it is
 * typed Click, while the other login events here are typed Action.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "login_close", isRealTime = true, isCarryPathInfo = false)
public class TrackLoginClose implements ProguardKeep {
}
