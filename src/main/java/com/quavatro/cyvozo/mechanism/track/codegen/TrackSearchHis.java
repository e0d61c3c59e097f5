package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击历史搜索记录
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "search_his", md_etype = LogType.Click)
public class TrackSearchHis implements ProguardKeep {
}
