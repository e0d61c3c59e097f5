package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 礼物排队拦截
 * 是否携带路径 :no, 是否实时: no
 * 直播id  : live_id: String
 * 主播id  : live_uid: String
 * 队列里礼物数 : count: String
 */
@TrackLogAnnotation(md_eid = "gift_queue_block", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Action)
public class TrackGiftQueueBlock implements ProguardKeep {
	//直播id
	public String live_id = "";
	//主播id
	public String live_uid = "";
	//队列里礼物数
	public String count = "";
}
