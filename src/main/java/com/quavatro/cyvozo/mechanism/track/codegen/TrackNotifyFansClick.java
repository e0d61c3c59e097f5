/*
 * Declares the field-less click event fans_ack_inform_click, whose id differs from the class name,
 * and leaves isCarryPathInfo at the annotation's default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "fans_ack_inform_click", isRealTime = false)
public class TrackNotifyFansClick implements ProguardKeep {
}
