package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 长连接或异步连接断开
 * 是否携带路径 :no, 是否实时: no
 * 业务服务器host	 : host: String
 * 业务服务器端口	 : port: String
 * 连接类型		  : conn: String
 * 断开类型		  : cause: String
 * 网络类型		  : conn_state: String
 */
@TrackLogAnnotation(md_eid = "link_conn_break", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Quality)
public class TrackLinkConnBreak implements ProguardKeep {
	//业务服务器host
	public String host = "";
	//业务服务器端口
	public String port = "";
	//连接类型
	public String conn = "";
	//断开类型
	public String cause = "";
	//网络类型
	public String conn_state = "";
}
