/*
 * Voice-card event "picture_click", logged in real time as an Action, with no fields beyond
 * VoiceCardTrackData.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.VoiceCardTrackData;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "picture_click", isCarryPathInfo = false, isRealTime = true, md_etype = LogType.Action)
public final class PictureClickTrack extends VoiceCardTrackData implements ProguardKeep {
}
