/*
 * Voice-card tracking data under event id "card_broad_complete", logged in real time as an Action.
 * All fields and behaviour come from VoiceCardTrackData.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.VoiceCardTrackData;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "card_broad_complete", isCarryPathInfo = false, isRealTime = true, md_etype = LogType.Action)
public final class CardBroadCompleteTrack extends VoiceCardTrackData implements ProguardKeep {
}
