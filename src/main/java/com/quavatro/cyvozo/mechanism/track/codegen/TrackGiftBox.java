package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 礼物面板点击行为
 * 是否携带路径 :yes, 是否实时: no
 */
@TrackLogAnnotation(md_eid = "gift_box", isRealTime = false, isCarryPathInfo = true, md_etype = LogType.Click)
public class TrackGiftBox implements ProguardKeep {
	// 打点进入的位置
	public String enter = "";
	/**
	 * 主播id
	 */
	public String obj_uid = "";
	/***
	 * 直播id
	 */
	public String obj_id = "";
}
