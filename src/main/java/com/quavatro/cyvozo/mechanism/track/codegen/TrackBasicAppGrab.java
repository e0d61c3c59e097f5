package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 应用切换到前台或后台
 * 是否携带路径 :no, 是否实时: no
 * 事件状态     : status: String
 * 当前活动列表   : list: String
 */
@TrackLogAnnotation(md_eid = "basic_app_grab", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Basic)
public class TrackBasicAppGrab implements ProguardKeep {
	// 事件状态
	public String status = "";
	// 当前活动列表
	public String list = "";
}
