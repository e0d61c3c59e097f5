package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 申请勋章入口点击
 * 是否携带路径 :no, 是否实时: no
 */
@TrackLogAnnotation(md_eid = "apply_medal_banner_click", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackApplyMedalBannerClick implements ProguardKeep {

}
