/*
 * Immutable real-time quality event for a link request. Unlike the enter and matched tracks, every
 * field has a default, so the event can be built with no arguments.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 发起连线的请求的埋点
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "link_mic_request", md_etype = LogType.Quality)
public final class LinkRequestTrack implements LinkTrack {
    public LinkRequestTrack(int uid, String live, int result, int type) {
        Intrinsics.checkParameterIsNotNull(live, "live");
        this.uid = uid;
        this.live = live;
        this.result = result;
        this.type = type;
    }

    public LinkRequestTrack(int uid, String live, int result, int type, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2, 4 and 8 map to uid, live, result and type. Each set bit substitutes 0, or the
        // string "0" for live.
        this((mask & 1) != 0 ? 0 : uid, (mask & 2) != 0 ? "0" : live, (mask & 4) != 0 ? 0 : result, (mask & 8) != 0 ? 0 : type);
    }

    public LinkRequestTrack() {
        // Mask 15 sets all four bits, so the null live is replaced by "0". The instance holds uid
        // 0, live "0", result 0 and type 0.
        this(0, (String) null, 0, 0, 15, (DefaultConstructorMarker) null);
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
