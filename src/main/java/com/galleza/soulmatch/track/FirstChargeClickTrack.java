/*
 * Immutable record for the non-real-time "first_recharge_click" Action event, with a click type
 * and a recharge path that both default to the empty string. It extends UserTrack.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "first_recharge_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class FirstChargeClickTrack extends UserTrack {
    public final String click_type;
    public final String recharge_path;

    public FirstChargeClickTrack() {
        // Mask 3 covers both bits, so neither null reaches the null checks and the result is ("",
        // "").
        this(null, null, 3, null);
    }

    public FirstChargeClickTrack(String click_type, String recharge_path) {
        // Throws on null, so both fields are always non-null strings.
        Intrinsics.checkParameterIsNotNull(click_type, "click_type");
        Intrinsics.checkParameterIsNotNull(recharge_path, "recharge_path");
        this.click_type = click_type;
        this.recharge_path = recharge_path;
    }

    public final String getClick_type() {
        return this.click_type;
    }

    public final String getRecharge_path() {
        return this.recharge_path;
    }

    // Each set bit of the mask replaces the matching argument with its default
    public FirstChargeClickTrack(String click_type, String recharge_path, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 with (null, "home") gives ("", "home").
        this((mask & 1) != 0 ? "" : click_type, (mask & 2) != 0 ? "" : recharge_path);
    }
}
