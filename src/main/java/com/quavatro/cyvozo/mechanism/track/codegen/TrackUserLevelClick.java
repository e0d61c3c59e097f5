/*
 * Fields of the "user_level_click" click event for tapping a user level, non-real-time and without
 * path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 用户级别点击
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_click", md_etype = LogType.Click)
public class TrackUserLevelClick implements ProguardKeep {
    /**
     * An int flag that defaults to 0, which reads the same as "not a special title", so a special
     * level must set 1 explicitly.
     */
    public int up_id;//0：下一级不是特殊称号1：下一级是特殊称号或爵位
    public String type = "";
}
