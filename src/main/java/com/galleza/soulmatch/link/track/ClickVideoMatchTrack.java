/*
 * Event record for the click_video_match action, tagged as an Action type and not sent in real
 * time. It holds one uid string that the constructors and setUid keep non-null; the no-argument
 * constructor goes through the mask constructor, so uid starts as an empty string.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "click_video_match", md_etype = LogType.Action)
public final class ClickVideoMatchTrack implements LinkTrack {
    public ClickVideoMatchTrack(String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        this.uid = uid;
    }

    public ClickVideoMatchTrack(String uid, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 of mask swaps the passed uid for "", so the null passed by the no-argument
        // constructor never reaches the null check.
        this((mask & 1) != 0 ? "" : uid);
    }

    public String uid;

    public final String getUid() {
        return this.uid;
    }

    public final void setUid(String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "<set-?>");
        this.uid = uid;
    }

    public ClickVideoMatchTrack() {
        this((String) null, 1, (DefaultConstructorMarker) null);
    }
}
