package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 左上角mhbanner点击
 * 是否携带路径 :no, 是否实时: no
 * js传过来的url : url: String
 */
@TrackLogAnnotation(md_eid = "flash_click", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackFlashClick implements ProguardKeep {
	// js传过来的url
	public String url = "";
}
