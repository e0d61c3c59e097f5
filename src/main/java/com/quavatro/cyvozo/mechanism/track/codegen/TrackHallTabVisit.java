package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 大厅Tab访问计数
 * 是否携带路径 :no, 是否实时: no
 * Tab关键字  : tab_key: String
 * 约定相关扩展信息: city: String
 * 性别相关扩张信息: gender: String
 */
@TrackLogAnnotation(md_eid = "hall_tab_visit", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Visit)
public class TrackHallTabVisit implements ProguardKeep {
	// Tab关键字
	public String tab_key = "";
	// 约定相关扩展信息
	public String city = "";
	// 性别相关扩张信息
	public String gender = "";
}
