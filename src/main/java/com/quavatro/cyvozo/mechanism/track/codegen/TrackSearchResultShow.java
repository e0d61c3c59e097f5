/*
 * Fields of the "search_result_show" Action event, flagged real-time and without path info; it
 * holds a list of result users.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import java.util.List;

/**
 * 搜索结果的出现
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "search_result_show", md_etype = LogType.Action)
public class TrackSearchResultShow implements ProguardKeep {
    /**
     * Null until a list is assigned.
     */
    public List<Info> infos = null;

    /**
     * Each entry holds only one user ID string.
     */
    public static class Info implements ProguardKeep {
        public String obj_uid = "";//用户ID
    }
}
