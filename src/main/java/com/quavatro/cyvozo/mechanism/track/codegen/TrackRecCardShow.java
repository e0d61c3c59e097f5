/*
 * Fields of the "rec_card_show" Action event for a displayed recommendation card; unlike the press
 * event it is flagged real-time, still without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 推荐卡片展示
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "rec_card_show", md_etype = LogType.Action)
public class TrackRecCardShow implements ProguardKeep {
    /**
     * Same five fields as the picture click event: the ints default to 0 and the two ID strings to
     * null when unset.
     */
    public int send_uid;//推荐的用户id
    public int view_uid;//当前用户id
    public int card_id;//推荐的卡片id
    public String background_id;//推荐的卡片所属背景ID
    public String script_id;//推荐的卡片所属文案ID
}
