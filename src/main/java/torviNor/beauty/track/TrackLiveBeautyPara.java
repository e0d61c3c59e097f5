/*
 * Holds a live_beauty_para click event, batched and without path info, with string fields is_new,
 * para and filter.
 */
package torviNor.beauty.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 参数数据
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "live_beauty_para", md_etype = LogType.Click)
public class TrackLiveBeautyPara implements ProguardKeep {
    public String is_new = "";
    public String para = "";
    public String filter = "";
}
