/*
 * Fields for the "picture_click" click event, marked non-real-time and without path info; the user
 * and card fields are ints and the two design IDs are strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "picture_click", md_etype = LogType.Click)
public class TrackPictureClick implements ProguardKeep {
    /**
     * Unlike the string fields, these ints default to 0 when unset, while background_id and
     * script_id default to null because they have no initialisers.
     */
    public int send_uid;//推荐的用户id
    public int view_uid;//当前用户id
    public int card_id;//推荐的卡片id
    public String background_id;//点击推荐的卡片所属背景ID
    public String script_id;//点击推荐的卡片所属文案ID
}
