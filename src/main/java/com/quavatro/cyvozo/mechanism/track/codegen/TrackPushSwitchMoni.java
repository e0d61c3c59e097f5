/*
 * Fields of the "push_switch_moni" Action event that monitors the push switch, non-real-time and
 * without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 开关 监控
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "push_switch_moni", md_etype = LogType.Action)
public class TrackPushSwitchMoni implements ProguardKeep {

    /**
     * Empty until set, so an unset status cannot be mistaken for "0".
     */
    public String status = "";        //当前要改变的状态 0 - 关闭 1 - 开启

}
