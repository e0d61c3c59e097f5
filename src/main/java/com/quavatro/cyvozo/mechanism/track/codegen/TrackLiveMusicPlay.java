/*
 * Carries the payload of the click event live_music_play, flagged not real-time and without path
 * info.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_etype = LogType.Click, md_eid = "live_music_play", isRealTime = false, isCarryPathInfo = false)
public class TrackLiveMusicPlay implements ProguardKeep {
    public String live_type = "";
    public String live_id = "";
    public String song_name = "";
    public String source = "";
    /**
     * Held as text like every field here, so a numeric duration must be converted to a string
     * before assignment.
     */
    public String duration_s = "";
}
