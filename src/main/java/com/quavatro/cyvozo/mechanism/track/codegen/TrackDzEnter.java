package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 星座入口面板点击
 * 是否携带路径 :yes, 是否实时: no
 * 打点进入的位置 : enter: String
 */
@TrackLogAnnotation(md_eid = "dz_enter", isRealTime = false, isCarryPathInfo = true, md_etype = LogType.Click)
public class TrackDzEnter implements ProguardKeep {
	// 打点进入的位置
	public String enter = "";
}
