/*
 * Fields of the "rec_card_press" click event for tapping a recommended card, non-real-time and
 * without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击推荐卡片
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "rec_card_press", md_etype = LogType.Click)
public class TrackRecCardPress implements ProguardKeep {
    /**
     * All four fields, pos included, are strings defaulting to "", so a numeric position must be
     * turned into text first.
     */
    public String tab_key  = "";
    public String city   = "";
    public String gender     = "";
    public String pos      = "";
}
