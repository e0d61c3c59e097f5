/*
 * Holds one beauty_click event, batched and without path info, into which both tabs put type,
 * living or pre, live id and JSON para.
 */
package torviNor.beauty.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 点击埋点数据
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "beauty_click", md_etype = LogType.Click)
public class TrackBeautyClick implements ProguardKeep {
    public String type = "";
    public String living = "";
    public String live_id = "";
    public String para = "";
}
