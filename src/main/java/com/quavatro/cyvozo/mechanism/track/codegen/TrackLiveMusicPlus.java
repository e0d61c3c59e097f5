/*
 * Carries the payload of the click event live_music_plus; its fields match live_music_play except
 * that it has no duration, and both annotation flags are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_music_plus", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveMusicPlus implements ProguardKeep {
    public String live_type = "";
    public String live_id = "";
    public String source = "";
    public String song_name = "";
}
