/*
 * Declares the field-less click event mess_great_clear, with both annotation flags false, so an
 * instance carries no payload.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_great_clear", isRealTime = false, isCarryPathInfo = false)
public class TrackMessGreatClear implements ProguardKeep {
}
