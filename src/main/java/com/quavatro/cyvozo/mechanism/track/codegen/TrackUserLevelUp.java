/*
 * Fields of the "user_level_up" Visit event for a room viewer levelling up, non-real-time and
 * without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 房间观众升级事件
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_up", md_etype = LogType.Visit)
public class TrackUserLevelUp implements ProguardKeep {
    /**
     * Defaults to 0, so a special-title upgrade must set 1 explicitly.
     */
    public int up_id;//0：下一级不是特殊称号1：下一级是特殊称号或爵位
}
