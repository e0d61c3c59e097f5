/*
 * Carries the payload of the click event live_music_stop: the live_music pair plus a song name,
 * without real-time or path flags.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_music_stop", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveMusicStop implements ProguardKeep {
    public String live_type = "";
    public String live_id = "";
    public String song_name = "";
}
