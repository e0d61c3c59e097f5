package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 直播CJR测速
 * 是否携带路径 :no, 是否实时: no
 * 直播间id	     : live_id: String
 * 主播id	        : live_uid: String
 * 目的ip	        : server_ip: String
 * 目的端口	        : port: String
 * 开始时间戳(ms)	： start_time: String
 * 结束时间戳(ms)   ：end_time: String
 * 网络类型（2/3/4g/wifi） : type: String
 */
@TrackLogAnnotation(md_eid = "link_cjr_speed", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Quality)
public class TrackLinkCjrSpeed implements ProguardKeep {
	//直播间id
	public String live_id = "";
	//主播id
	public String live_uid = "";
	//目的ip
	public String server_ip = "";
	//目的端口
	public String port = "";
	//开始时间戳(ms)
	public String start_time = "";
	//结束时间戳(ms)
	public String end_time = "";
	//网络类型（2/3/4g/wifi）
	public String type = "";
}
