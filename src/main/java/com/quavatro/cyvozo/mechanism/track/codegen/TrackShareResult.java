/*
 * Fields of the "share_result" Action event reporting how a share ended, flagged real-time and
 * with path info like the share action event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 分享状态返回
 */
@TrackLogAnnotation(isCarryPathInfo = true, isRealTime = true, md_eid = "share_result", md_etype = LogType.Action)
public class TrackShareResult implements ProguardKeep {

    /**
     * status holds "1" or "0" as text, and errmsg stays "" unless a failure message is set.
     */
    public String status = "";  //state设置 1,0
    public String errmsg = "";  //分享失败返回 --注意处理中文
    public String obj_id = "";  //分享的ID (主播ID是一致的）
    public String obj_uid = ""; //分享的用户ID （直播间开房用户ID 分享房管的ID都是
    /**
     * Same platform strings as in the share action event, so the case must match.
     */
    public String platform = ""; //分享的平台SINA ,WECHAT,WECHAT_TIMELINE，QQ,FACEBOOK
    public String timestamp = ""; //时间戳
}
