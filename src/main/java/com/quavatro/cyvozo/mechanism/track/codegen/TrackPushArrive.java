/*
 * Declares the "push_arrive" Action event recorded when a push is delivered, with real-time and
 * path info off; all eight fields are strings defaulting to "", so none is null unless a caller
 * sets it so.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 推送送达
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "push_arrive", md_etype = LogType.Action)
public class TrackPushArrive implements ProguardKeep {
    /**
     * Kept as text like every field here, so a numeric time must be turned into a string before it
     * is set.
     */
    public String timestamp = "";  // 时间戳;
    public String task_id = "";    // 任务id,格式:消息首次下发时的msgtime+msgid,如果找不到msgtime以当前时间的日的凌晨时间替代,例如2016/05/29,那么msgtime=1464451200000
    /**
     * Held as a string, so the 13-digit millisecond value is never narrowed to an int here.
     */
    public String msgtime = "";    //消息时间 格式:时间戳(13位,精确到毫秒)
    public String source = "";     //推送来源  个人页面/xx页面/私信/服务器代拉)默认个人页面)
    public String type = "";       //推送类型  在线type/离线type
    public String action = "";     //到达动作(执行的最终状态)  到达noMethod/noaltview/noalt/normal
    /**
     * Holds the text "0" or "1", not a boolean.
     */
    public String notify_enabled = "";  //推送开关是否开启 0-关闭 1-开启
    public String busi_type = "";//业务类型chat/like/news/activity/hot_anchor/live/diamond/gold/dynamic/press/push/hlp/
}
