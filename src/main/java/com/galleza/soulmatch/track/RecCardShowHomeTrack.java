/*
 * Voice-card event "rec_card_show", logged in real time as an Action, adding nothing to
 * VoiceCardTrackData.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.VoiceCardTrackData;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "rec_card_show", isCarryPathInfo = false, isRealTime = true, md_etype = LogType.Action)
public final class RecCardShowHomeTrack extends VoiceCardTrackData implements ProguardKeep {
}
