package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 贡献榜信息点击
 * <p/>
 * 是否携带路径 :no, 是否实时: no
 */
@TrackLogAnnotation(md_eid = "gift_contribution_list", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Click)
public class TrackGiftContributionList implements ProguardKeep {
    // 分类: 日榜0 周榜1 总榜2 房间排名3
    public String type = "";
}
