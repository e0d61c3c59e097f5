/*
 * Carries the payload of the click event live_collection_click, flagged not real-time and without
 * path info; its three fields start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_collection_click", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveCollectionClick implements ProguardKeep {
    public String enter = "";
    public String state = "";
    public String live_id = "";
}
