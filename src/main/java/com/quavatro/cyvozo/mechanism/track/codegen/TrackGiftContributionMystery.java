/*
 * Holds the fields of the gift_contribution_mystery click event, which its annotation marks as
 * batched rather than real-time and sent without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 神秘人数
 * <p/>
 * 是否携带路径 :no, 是否实时: no
 */
@TrackLogAnnotation(md_eid = "gift_contribution_mystery", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackGiftContributionMystery implements ProguardKeep {
    /**
     * Like the next field, this starts as an empty string rather than null when left unset.
     */
    public String action = "";
    public String button = "";
}
