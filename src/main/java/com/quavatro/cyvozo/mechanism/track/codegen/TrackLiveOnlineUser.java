/*
 * Carries live_id and live_uid for the click event live_online_user, flagged not real-time and
 * without path info; both start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_online_user", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveOnlineUser implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
