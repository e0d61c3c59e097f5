package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 赞
 * 是否携带路径 :no, 是否实时: yes
 */
@TrackLogAnnotation(md_eid = "like_click", isRealTime = true, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackLikeClick implements ProguardKeep {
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
}
