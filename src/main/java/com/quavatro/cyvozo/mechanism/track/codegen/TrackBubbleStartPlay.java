package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 气泡立即播放按钮
 * 是否携带路径 :no, 是否实时: no
 * 直播间id      : live_id: String
 * 放映的节目id    : show_id: String
 */
@TrackLogAnnotation(md_eid = "bubble_start_play", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackBubbleStartPlay implements ProguardKeep {
	// 直播间id
	public String live_id = "";
	// 放映的节目id
	public String show_id = "";
}
