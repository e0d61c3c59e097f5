/*
 * Fields of the "radio_mixer_change" click event for switching between the mix and the vocal,
 * non-real-time and without path info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 混音人声切换
 * 属性说明：
 * id：歌ID
 * live_id: 房间ID
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "radio_mixer_change", md_etype = LogType.Click)
public class TrackRadioMixerChange implements ProguardKeep {
    /**
     * Both IDs default to "", so an event built without them holds empty IDs rather than null.
     */
    public String live_id = "";
    public String id = "";
}
