package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击横滑列表直播间的“更多”
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "recommend_more_click", md_etype = LogType.Click)
public class TrackRecommendMoreClick implements ProguardKeep {
}
