/*
 * Fields of the "push_click" Action event for a tapped push, non-real-time and without path info;
 * ten string fields, all defaulting to "", cover the message, its target, its channel and the
 * device build.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击推送
 */

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "push_click", md_etype = LogType.Action)
public class TrackPushClick implements ProguardKeep {
    public String task_id = "";   //任务id 格式:消息首次下发时的msgtime+msgid,如果找不到msgtime以当前时间的日的凌晨时间替代,例如2016/05/29,那么msgtime=1464451200000
    public String msgtime = "";   //消息时间 格式:时间戳(13位,精确到毫秒)
    public String type = "";      //推送类型  在线/离线
    public String target = "";    //点击推送后进入的目标页  me/room/news/
    /**
     * A flag kept as the text "0" or "1" rather than a boolean.
     */
    public String is_notify = "";    //推送本身是否是通知 0 透传,1 通知
    public String busi_type = "";//业务类型chat/like/news/activity/hot_anchor/live/diamond/gold/dynamic/press/push/hlp/
    /**
     * Channel codes are held as text, so the value 255 is set as the string "255".
     */
    public String notify_channel = "";//通知渠道 255HMS渠道 0其它渠道
    /**
     * These three device fields take the android.os.Build values named in their comments, stored
     * as strings.
     */
    public String brand = "";//Build.Brand
    public String model = "";//Build.Model
    public String incremental = "";//Build.VERSION.INCREMENTAL

}
