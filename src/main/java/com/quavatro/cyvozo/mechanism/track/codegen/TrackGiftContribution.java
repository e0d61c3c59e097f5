package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 礼物贡献榜面板点击行为
 * <p>
 * 是否携带路径 :no, 是否实时: no
 *
 * 打点进入的位置 : enter: String
 */
@TrackLogAnnotation(md_eid = "gift_contribution", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackGiftContribution implements ProguardKeep {
    // 打点进入的位置
    public String enter = "";
}
