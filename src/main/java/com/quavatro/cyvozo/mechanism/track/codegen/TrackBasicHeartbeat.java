package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 心跳和保活事件
 * 是否携带路径 :no, 是否实时: yes
 * 事件产生的结果		 : errcode: String
 * 事件持续的时长		 : duration_ms: String
 * 事件产生时的经度     : longitude: String
 * 事件产生时的纬度     : latitude: String
 * 触发的事件唯一标识	   : action: String
 */
@TrackLogAnnotation(md_eid = "basic_heartbeat", isRealTime = true, isCarryPathInfo = false, md_etype = LogType.Basic)
public class TrackBasicHeartbeat implements ProguardKeep {
	// 事件产生的结果
	public String errcode = "";
	// 事件持续的时长
	public String duration_ms = "";
	// 事件产生时的经度
	public String longitude = "";
	// 事件产生时的纬度
	public String latitude = "";
	// 触发的事件唯一标识
	public String action = "";
}
