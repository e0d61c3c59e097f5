package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 关注的人 点击搜索  不用传参数
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "uc_follow_search", md_etype = LogType.Click)
public class TrackUcFollowSearch implements ProguardKeep {
}
