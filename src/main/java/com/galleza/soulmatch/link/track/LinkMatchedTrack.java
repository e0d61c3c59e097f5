/*
 * Immutable real-time quality event for a link match, holding uid, live, result and type, with
 * live null-checked.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 连麦配对的埋点
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "link_mic_matched", md_etype = LogType.Quality)
public final class LinkMatchedTrack implements LinkTrack {
    public LinkMatchedTrack(int uid, String live, int result, int type) {
        Intrinsics.checkParameterIsNotNull(live, "live");
        this.uid = uid;
        this.live = live;
        this.result = result;
        this.type = type;
    }

    public LinkMatchedTrack(int uid, String live, int result, int type, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 8 applies: when it is set, type becomes 0. For example, mask 8 with type 4
        // stores 0, and live must still be non-null.
        this(uid, live, result, (mask & 8) != 0 ? 0 : type);
    }


    public final int uid;

    public final String live;

    public final int result;

    /**
     * Set only at construction; LinkTrack supplies the type codes 1 to 5.
     */
    public final int type;

    public final String getLive() {
        return this.live;
    }

    public final int getResult() {
        return this.result;
    }

    public final int getType() {
        return this.type;
    }

    public final int getUid() {
        return this.uid;
    }

}
