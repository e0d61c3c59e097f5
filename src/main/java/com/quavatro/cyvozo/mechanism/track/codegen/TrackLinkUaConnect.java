package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 同步消息通道连接事件
 * 是否携带路径 :no, 是否实时: no
 * 请求状态	   : stat: String
 * 业务服务器host : host: String
 * 业务服务器端口  : port: String
 * 请求耗时	   : cost: String
 * 失败原因	   : cause: String
 * 网络状态	   : conn_state: String
 * 网络类型	  : conn: String
 */
@TrackLogAnnotation(md_eid = "link_ua_connect", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Quality)
public class TrackLinkUaConnect implements ProguardKeep {
	// 请求状态
	public String stat = "";
	// 业务服务器host
	public String host = "";
	// 业务服务器端口
	public String port = "";
	// 请求耗时
	public String cost = "";
	// 失败原因
	public String cause = "";
	// 网络状态
	public String conn_state = "";
	// 网络类型
	public String conn = "";
}
