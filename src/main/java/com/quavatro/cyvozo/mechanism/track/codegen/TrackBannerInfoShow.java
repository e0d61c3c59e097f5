package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 首页focus推节目曝光
 * 是否携带路径 :no, 是否实时: no
 * 主播uid   : uid: String
 * 事件id    : eve_id: String
 */
@TrackLogAnnotation(md_eid = "info_banner_show", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Action)
public class TrackBannerInfoShow implements ProguardKeep {
	// 主播uid
	public String uid = "";
	// 事件id
	public String eve_id = "";
}
