package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * bannder点击打点，根据banner_id区分
 * 是否携带路径 :no, 是否实时: no
 * banner_id : banner_id: String
 */
@TrackLogAnnotation(md_eid = "banner_click", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackBannerClick implements ProguardKeep {
	// banner_id
	public String banner_id = "";
}
