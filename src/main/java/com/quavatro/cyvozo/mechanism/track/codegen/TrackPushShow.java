/*
 * Fields of the "push_show" Action event for a notification shown in the bar, non-real-time and
 * without path info; task_id and msgtime use the same formats as in the push arrive and push click
 * events.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 通知栏前端展示
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "push_show", md_etype = LogType.Action)
public class TrackPushShow implements ProguardKeep {
    /**
     * Empty until set, like every field in this class.
     */
    public String task_id = "";       //后台ID  格式:消息首次下发时的msgtime+msgid,如果找不到msgtime以当前时间的日的凌晨时间替代,例如2016/05/29,那么msgtime=1464451200000
    public String msgtime = "";       //消息时间 格式:时间戳(13位,精确到毫秒)
    public String type = "";          //推送类型  在线/离线
    public String target = "";        //点击推送后进入的目标页
    /**
     * Text "0" or "1", matching notify_enabled in the push arrive event.
     */
    public String notify_enabled = ""; //推送开关状态 0 - 关闭 1 - 开启
}
