/*
 * Data class for the "photo_click" click event, declared through TrackLogAnnotation with real-time
 * and path info both off.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击切换头像
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "photo_click", md_etype = LogType.Click)
public class TrackPhotoClick implements ProguardKeep {

    /**
     * Starts as "" rather than null if never set.
     */
    public String enter = "";//入口(注册/自己页)reg:注册 me:自己页
}
