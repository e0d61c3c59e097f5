/*
 * Fields of the "redbag_live_enter" click event for entering a live room through a red packet,
 * flagged real-time and without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击红包快速进入直播（Android）
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "redbag_live_enter", md_etype = LogType.Click)
public class TrackRedbagLiveEnter implements ProguardKeep {
    public String live_id = "";   //直播ID
    /**
     * live_uid and role have no notes; like live_id they are strings that start as "".
     */
    public String live_uid = "";
    public String role = "";
}
