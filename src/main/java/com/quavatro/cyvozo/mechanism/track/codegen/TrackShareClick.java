/*
 * Fields of the "share_click" click event, non-real-time and without path info, holding the same
 * card fields as the picture click event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击分享
 */

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "share_click", md_etype = LogType.Click)
public class TrackShareClick implements ProguardKeep {

    /**
     * The ints default to 0 and the two ID strings to null when unset.
     */
    public int send_uid;//推荐的用户id
    public int view_uid;//当前用户id
    public int card_id;//点击的卡片id
    public String background_id;//点击推荐的卡片所属背景ID
    public String script_id;//点击推荐的卡片所属文案ID
}
