/*
 * Fields of the "seach_live_show" Action event for live rooms shown on the search page,
 * non-real-time and without path info; one event holds a list of per-room Info entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import java.util.List;

/**
 * 直播在搜索页面的前段展现
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "seach_live_show", md_etype = LogType.Action)
public class TrackSeachLiveShow implements ProguardKeep {
    /**
     * Null, not an empty list, until assigned, so code reading it must check for null.
     */
    public List<Info> infos = null;


    /**
     * One shown room, with all four fields as strings that default to "".
     */
    public static class Info implements ProguardKeep {
        public String live_id = "";//直播ID
        public String token = "";//此次曝光标识
        public String live_uid = "";//主播uid
        public String pos = "";//位置
    }

}
