package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 关注用户动作
 * 是否携带路径 :yes, 是否实时: yes
 * 	需要关注的uid         : follow_uid: String
 * 	关注还是取消关注        : action: String
 * 	关注行为事件的类型	  : obj_type: String
 * 	被关注的直播id       : obj_id: String
 * 	aoi 里面的 role    : role: String
 * 	直播墙当前排位        : pos: String
 * 	Token/livestamp   : token: String
 */
@TrackLogAnnotation(md_eid = "follow_user_action", isRealTime = true, isCarryPathInfo = true, md_etype = LogType.Action)
public class TrackFollowUserAction implements ProguardKeep {
	// 需要关注的uid
	public String follow_uid = "";
	// 关注还是取消关注
	public String action = "";
	// 关注行为事件的类型
	public String obj_type = "";
	// 被关注的直播id
	public String obj_id = "";
	// aoi 里面的 role
	public String role = "";
	// 直播墙当前排位
	public String pos = "";
	// Token/livestamp
	public String token = "";
}
