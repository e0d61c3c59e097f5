package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Event "first_recharge_click". Both fields are fixed at construction.
 */
@TrackLogAnnotation(md_eid = "first_recharge_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class FirstChargeClickTrack extends UserTrack {
    public final String click_type;
    public final String recharge_path;

    public FirstChargeClickTrack() {
        // The mask 3 defaults both click_type and recharge_path to "".
        this(null, null, 3, null);
    }

    public FirstChargeClickTrack(String click_type2, String recharge_path2) {
        Intrinsics.checkParameterIsNotNull(click_type2, "click_type");
        Intrinsics.checkParameterIsNotNull(recharge_path2, "recharge_path");
        this.click_type = click_type2;
        this.recharge_path = recharge_path2;
    }

    public final String getClick_type() {
        return this.click_type;
    }

    public final String getRecharge_path() {
        return this.recharge_path;
    }

    // Each set bit of the mask replaces the matching argument with its default
    public FirstChargeClickTrack(String str, String str2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2);
    }
}
