/*
 * Immutable record for the non-real-time "recharge_page_post" Action event, holding two strings
 * that each default to empty. Everything else is inherited from UserTrack.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "recharge_page_post", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class ChargePostTrack extends UserTrack {
    public final String first_recharge;
    public final String recharge_path;

    public ChargePostTrack() {
        // Mask 3 sets both bits, so both null arguments are swapped for "" before the null checks
        // in the two-argument constructor run.
        this(null, null, 3, null);
    }

    public ChargePostTrack(String first_recharge, String recharge_path) {
        // Throws if either value is null, so neither field ever holds null.
        Intrinsics.checkParameterIsNotNull(first_recharge, "first_recharge");
        Intrinsics.checkParameterIsNotNull(recharge_path, "recharge_path");
        this.first_recharge = first_recharge;
        this.recharge_path = recharge_path;
    }

    public final String getFirst_recharge() {
        return this.first_recharge;
    }

    public final String getRecharge_path() {
        return this.recharge_path;
    }

    // Each set bit of the mask replaces the matching argument with its default
    public ChargePostTrack(String first_recharge, String recharge_path, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 with ("1", null) keeps "1" and replaces the null with "", giving
        // ("1", "").
        this((mask & 1) != 0 ? "" : first_recharge, (mask & 2) != 0 ? "" : recharge_path);
    }
}
