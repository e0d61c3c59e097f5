package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * SMID 生成相关事件
 * 是否携带路径 :no, 是否实时: yes
 * SMID的值          : smid: String
 * 本段服务服务请求的开始时间: start_timestamp: String
 * 本段服务服务请求的结束时间: end_timestamp: String
 */
@TrackLogAnnotation(md_eid = "basic_smid_query", isRealTime = true, isCarryPathInfo = false, md_etype = LogType.Basic)
public class TrackBasicSmidQuery implements ProguardKeep {
	// SMID的值
	public String smid = "";
	// 本段服务服务请求的开始时间
	public String start_timestamp = "";
	// 本段服务服务请求的结束时间
	public String end_timestamp = "";
}
