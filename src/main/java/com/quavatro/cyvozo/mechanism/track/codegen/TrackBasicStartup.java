package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 自启类事件
 * 是否携带路径 :no, 是否实时: yes
 * 启动方式           : start_type: String
 * 渠道标识           : channel: String
 * 标识是否是第一次启动     : is_first: String
 * 启动来源如来源h5 等   : source_info: String
 * 当start_type是time 时 : group: String
 */
@TrackLogAnnotation(md_eid = "basic_startup", isRealTime = true, isCarryPathInfo = false, md_etype = LogType.Basic)
public class TrackBasicStartup implements ProguardKeep {
	// 启动方式
	public String start_type = "";
	// 渠道标识
	public String channel = "";
	// 标识是否是第一次启动
	public String is_first = "";
	// 启动来源如来源h5
	public String source_info = "";
	// 当start_type是time 时
	public String group = "";
}
