/*
 * Declares the field-less click event mytab_collection_click, flagged neither real-time nor
 * path-carrying, so only the annotation describes it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mytab_collection_click", isRealTime = false, isCarryPathInfo = false)
public class TrackMytabCollectionClick implements ProguardKeep {
}
