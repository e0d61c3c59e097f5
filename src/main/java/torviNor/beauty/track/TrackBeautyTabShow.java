/*
 * Holds a beauty_tab_show visit event, batched and without path info, with a tab type and live id.
 */
package torviNor.beauty.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 曝光埋点
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "beauty_tab_show", md_etype = LogType.Visit)
public class TrackBeautyTabShow implements ProguardKeep {
    public String type = "";
    public String live_id = "";
}
