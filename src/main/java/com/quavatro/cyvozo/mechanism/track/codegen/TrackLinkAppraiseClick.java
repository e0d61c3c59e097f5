package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击打点
 * 是否携带路径 :no, 是否实时: no
 * 入口类型    : type: String
 * 主播的用户id : uid: String
 */
@TrackLogAnnotation(md_eid = "link_appraise_click", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackLinkAppraiseClick implements ProguardKeep {
	// 入口类型
	public String type;
	// 主播的用户id
	public String uid;
}
