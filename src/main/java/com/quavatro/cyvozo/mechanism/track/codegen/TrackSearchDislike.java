/*
 * Fields of the "search_dislike" Action event for the dislike tap on a live search result,
 * non-real-time and without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击直播搜索结果的“不喜欢”
 */

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "search_dislike", md_etype = LogType.Action)
public class TrackSearchDislike implements ProguardKeep {
    public String live_id = "";   //直播ID
    public String token = "";     //此次曝光标识
    public String live_uid = "";  //主播ID
    public String pos = "";       // 位置
    /**
     * Adds this flag to the four fields of the dislike show event; it is held as the text "0" or
     * "1".
     */
    public String dislike = "";   // 是否点击了不喜欢0：否1：是
}
