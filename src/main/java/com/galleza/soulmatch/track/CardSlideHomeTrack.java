/*
 * Voice-card event "card_slide", logged in real time as a Click, adding one integer slide_type to
 * the fields inherited from VoiceCardTrackData.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.VoiceCardTrackData;
import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "card_slide", isCarryPathInfo = false, isRealTime = true, md_etype = LogType.Click)
public final class CardSlideHomeTrack extends VoiceCardTrackData implements ProguardKeep {
    /**
     * Stays 0 until setSlide_type is called, and no range is checked on the value stored.
     */
    public int slide_type;

    public final int getSlide_type() {
        return this.slide_type;
    }

    public final void setSlide_type(int slideType) {
        this.slide_type = slideType;
    }
}
