package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 贡献榜抢沙发面板点击行为
 * <p/>
 * 是否携带路径 :no, 是否实时: no
 */
@TrackLogAnnotation(md_eid = "gift_contribution_rush", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackGiftContributionRush implements ProguardKeep {
}
