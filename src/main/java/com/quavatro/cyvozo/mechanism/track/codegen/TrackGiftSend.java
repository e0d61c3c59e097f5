package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 礼物发送
 * 是否携带路径 :yes, 是否实时: no
 * 礼物id	 : gift_id: String
 * 礼物的版本号 : gift_version: String
 * 触发的实时点  : enter: String
 */
@TrackLogAnnotation(md_eid = "gift_send", isRealTime = false, isCarryPathInfo = true, md_etype = LogType.Click)
public class TrackGiftSend implements ProguardKeep {
	// 礼物id
	public String gift_id = "";
	// 礼物的版本号
	public String gift_version = "";
	// 触发的实时点
	public String enter = "";
}
