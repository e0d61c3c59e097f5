package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 首页tab访问计数
 * <p/>
 * 是否携带路径 :no, 是否实时: no
 *
 * tab标识符 : tab_key: String
 * 城市扩展  : city: String
 * 性别扩展  : gender: String
 */
@TrackLogAnnotation(md_eid = "home_tab_visit", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Visit)
public class TrackHomeTabVisit implements ProguardKeep {
    // tab标识符
    public String tab_key = "";
    // 城市扩展
    public String city = "";
    // 性别扩展
    public String gender = "";
}
