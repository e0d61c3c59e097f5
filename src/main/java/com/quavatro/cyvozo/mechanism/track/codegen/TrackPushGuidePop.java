package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 被动弹窗
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "push_guide_pop", md_etype = LogType.Visit)
public class TrackPushGuidePop implements ProguardKeep {
}
