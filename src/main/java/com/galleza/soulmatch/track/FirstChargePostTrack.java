/*
 * Immutable record for the "first_recharge_post" Action event, carrying only a recharge path that
 * defaults to the empty string.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "first_recharge_post", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class FirstChargePostTrack extends UserTrack {
    public final String recharge_path;

    public FirstChargePostTrack() {
        // Mask 1 replaces the null path with "", so the no-argument form yields an empty
        // recharge_path.
        this(null, 1, null);
    }

    public FirstChargePostTrack(String recharge_path) {
        Intrinsics.checkParameterIsNotNull(recharge_path, "recharge_path");
        this.recharge_path = recharge_path;
    }

    public final String getRecharge_path() {
        return this.recharge_path;
    }

    // Each set bit of the mask replaces the matching argument with its default
    public FirstChargePostTrack(String recharge_path, int mask, DefaultConstructorMarker marker) {
        // With bit 1 clear, recharge_path passes through unchanged, and a null there is then
        // rejected by the null check.
        this((mask & 1) != 0 ? "" : recharge_path);
    }
}
