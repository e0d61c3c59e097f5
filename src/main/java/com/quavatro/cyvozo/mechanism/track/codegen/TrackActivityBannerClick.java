package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 活动入口点击
 * 是否携带路径 :no, 是否实时: no
 * 主播uid   : uid: String
 * 事件id    : eve_id: String
 * 进入路径    : enter_path: String
 */
@TrackLogAnnotation(md_eid = "activity_entrance_click", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackActivityBannerClick implements ProguardKeep {
	// 主播uid
	public String uid = "";
	// 事件id
	public String eve_id = "";
	// 进入路径
	public String enter_path = "";
}
