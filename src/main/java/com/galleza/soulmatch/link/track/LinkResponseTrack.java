/*
 * Immutable real-time quality event for a link response, holding uid, live, result and type, with
 * live null-checked.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 连麦响应的埋点
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "link_mic_response", md_etype = LogType.Quality)
public final class LinkResponseTrack implements LinkTrack {
    public LinkResponseTrack(int uid, String live, int result, int type) {
        Intrinsics.checkParameterIsNotNull(live, "live");
        this.uid = uid;
        this.live = live;
        this.result = result;
        this.type = type;
    }

    public LinkResponseTrack(int uid, String live, int result, int type, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2 and 8 default uid to 0, live to "0" and type to 0. result has no default, so
        // bit 4 is ignored and the given result always passes through; for example, mask 15 with
        // result 3 stores result 3.
        this((mask & 1) != 0 ? 0 : uid, (mask & 2) != 0 ? "0" : live, result, (mask & 8) != 0 ? 0 : type);
    }


    public final int uid;

    public final String live;

    public final int result;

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
