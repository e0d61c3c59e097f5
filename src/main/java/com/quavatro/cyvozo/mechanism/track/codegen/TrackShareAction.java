/*
 * Fields of the "share_action" Action event for a share step; with the share result event, it is
 * one of the two events in this set flagged both real-time and with path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击分享动作
 */
@TrackLogAnnotation(isCarryPathInfo = true, isRealTime = true, md_eid = "share_action", md_etype = LogType.Action)
public class TrackShareAction implements ProguardKeep {
    /**
     * All eight fields are strings that start as "".
     */
    public String type = "";       //房间房海 && web
    /**
     * stage tells the before and after steps apart, while the other fields describe the share
     * itself.
     */
    public String stage = "";     //操作:before ， after
    public String obj_id = "";     //分享的对象(主播或房间)
    public String obj_uid = "";    //（直播间开房用户ID 分享房管的ID都是）
    public String role = "";      //房主offically;房管manager
    /**
     * Platform names are uppercase constant-style strings, so the case must match when this is
     * set.
     */
    public String platform = "";   //分享的平台SINA ,WECHAT_FRIEND,WECHAT_TIMELINE，QQ,FACEBOOK
    public String method = "";     //分享的内容和形式：GALLERY：图片形式，WEB：网页形式，teacups：小红点，room：房间，user：用户个人信息，message：关于
    /**
     * Kept as text; no format is fixed here, unlike msgtime in the push events.
     */
    public String timestamp = "";  //时间戳
}
