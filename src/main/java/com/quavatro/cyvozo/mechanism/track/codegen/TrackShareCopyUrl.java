/*
 * Fields of the "share_copy_url" click event for copying a share link, non-real-time and without
 * path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 复制分享链接
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "share_copy_url", md_etype = LogType.Click)
public class TrackShareCopyUrl implements ProguardKeep {
    /**
     * Starts as "" rather than null.
     */
    public String live_uid = "";
}
