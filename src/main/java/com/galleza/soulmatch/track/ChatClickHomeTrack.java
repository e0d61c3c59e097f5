/*
 * Voice-card event "chat_click", logged in real time as a Click, adding nothing to
 * VoiceCardTrackData.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.VoiceCardTrackData;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "chat_click", isCarryPathInfo = false, isRealTime = true, md_etype = LogType.Click)
public final class ChatClickHomeTrack extends VoiceCardTrackData implements ProguardKeep {
}
