/*
 * Fields of the "room_msg_click" click event for a system message inserted into a live room,
 * non-real-time and without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击直播间系统插入消息
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "room_msg_click", md_etype = LogType.Click)
public class TrackRoomMsgClick implements ProguardKeep {

    /**
     * Same two string fields as the room message show event, both starting as "".
     */
    public String live_id = "";
    public String show_id = "";
}
