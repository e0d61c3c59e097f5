/*
 * Fields of the "share_pic" click event for tapping the share poster, non-real-time and without
 * path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击分享海报
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "share_pic", md_etype = LogType.Click)
public class TrackSharePic implements ProguardKeep {
    /**
     * Starts as "" rather than null.
     */
    public String live_uid = "";//直播用户ID
}
