/*
 * Fields of the "search_dislike_show" Action event for a live search result appearing,
 * non-real-time and without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 直播搜索结果的出现
 */

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "search_dislike_show", md_etype = LogType.Action)
public class TrackSearchDislikeShow implements ProguardKeep {
    /**
     * Same four strings as each Info entry of the search live show event, but this class holds one
     * room per event instead of a list.
     */
    public String live_id = "";   //直播ID
    public String token = "";     //此次曝光标识
    public String live_uid = "";  //主播ID
    public String pos = "";       // 位置
}
