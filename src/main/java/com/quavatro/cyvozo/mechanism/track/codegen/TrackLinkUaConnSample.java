package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 同步消息通道连接状态采样事件
 * 是否携带路径 :no, 是否实时: no
 * 业务服务器host	 : host: String
 * 业务服务器端口	 : port: String
 * 采样持续时间	  : duration_ms: String
 * 状态			 : state: String
 * 网络类型        : conn_state: String
 * 连接类型		  : conn: String
 */
@TrackLogAnnotation(md_eid = "link_ua_conn_sample", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Quality)
public class TrackLinkUaConnSample implements ProguardKeep {
	//业务服务器host
	public String host = "";
	//业务服务器端口
	public String port = "";
	//采样持续时间
	public String duration_ms = "";
	//状态
	public String state = "";
	//网络类型
	public String conn_state = "";
	//连接类型
	public String conn = "";
}
