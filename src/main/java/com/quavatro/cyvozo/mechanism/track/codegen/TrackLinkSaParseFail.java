package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 异步消息通道数据解包失败事件
 * 是否携带路径 :no, 是否实时: no
 * 业务服务器host : host: String
 * 业务服务器端口	 : port: String
 * 命令字		  : cmd: String
 * 交易流水号	   : seq: String
 * 版本号        : version: String
 * 响应码		  : rescode: String
 * 包体		  : body_len: String
 * 失败原因		  : cause: String
 * 网络类型		  : conn_state: String
 */
@TrackLogAnnotation(md_eid = "link_sa_parse_fail", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Quality)
public class TrackLinkSaParseFail implements ProguardKeep {
	// 业务服务器host
	public String host = "";
	// 业务服务器端口
	public String port = "";
	// 命令字
	public String cmd = "";
	// 交易流水号
	public String seq = "";
	// 版本号
	public String version = "";
	// 响应码
	public String rescode = "";
	// 包体
	public String body_len = "";
	// 失败原因
	public String cause = "";
	// 网络类型
	public String conn_state = "";
}
