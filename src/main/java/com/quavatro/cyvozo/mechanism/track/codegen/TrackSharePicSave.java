/*
 * Fields of the "share_pic_save" click event for saving the poster image, non-real-time and
 * without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击保存海报图片
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "share_pic_save", md_etype = LogType.Click)
public class TrackSharePicSave implements ProguardKeep {

    /**
     * Starts as "" rather than null.
     */
    public String live_uid = "";//直播用户ID
}
