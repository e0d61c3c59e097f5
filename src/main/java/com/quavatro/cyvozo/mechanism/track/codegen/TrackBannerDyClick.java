package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 轮播banner点击打点，活动类
 * 是否携带路径 :no, 是否实时: no
 * 主播uid   : uid: String
 * 事件id    : eve_id: String
 */
@TrackLogAnnotation(md_eid = "dy_banner_click", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackBannerDyClick implements ProguardKeep {
	// 主播uid
	public String uid = "";
	// 事件id
	public String eve_id = "";
}
