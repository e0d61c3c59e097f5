/*
 * Fields of the "room_msg_show" Action event for showing a system message inserted into a live
 * room, non-real-time and without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 直播间系统插入消息展示
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "room_msg_show", md_etype = LogType.Action)
public class TrackRoomMsgShow implements ProguardKeep {

    /**
     * Same two string fields as the room message click event, both starting as "".
     */
    public String live_id = "";
    public String show_id = "";
}
