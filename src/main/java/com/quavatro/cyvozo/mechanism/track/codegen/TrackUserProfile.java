/*
 * Fields of the "user_profile" Visit event for viewing a host's profile page; it carries path info
 * but is not real-time.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 查看主播资料页
 */
@TrackLogAnnotation(isCarryPathInfo = true, isRealTime = false, md_eid = "user_profile", md_etype = LogType.Visit)
public class TrackUserProfile implements ProguardKeep {
    /**
     * Both strings start as "".
     */
    public String obj_uid = "";
    public String enter = "";
}
