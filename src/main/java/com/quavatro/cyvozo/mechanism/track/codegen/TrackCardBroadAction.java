package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * card广播
 * 是否携带路径 :no, 是否实时: no
 */
@TrackLogAnnotation(md_eid = "card_broad_complete", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Action)
public class TrackCardBroadAction implements ProguardKeep {
	// ## card id
	public int card_id;
	// ## 发送消息uid
	public int send_uid;
	// ## 被消息发送uid
	public int view_uid;
	// ## 剧本id
	public String script_id;
	// ## background_id
	public String background_id;
	// 是否完全看完--无法判断
	public int is_complete;
}
