/*
 * Carries one tool field for the click event mess_tool, flagged not real-time and without path
 * info, starting as empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "mess_tool", isRealTime = false, isCarryPathInfo = false)
public class TrackMessTool implements ProguardKeep {
    public String tool = "";
}
