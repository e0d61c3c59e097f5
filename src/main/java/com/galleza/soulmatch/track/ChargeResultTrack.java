/*
 * Immutable record of a recharge payment result for the non-real-time "pay_recharge_result" Action
 * event, built on UserTrack with seven string fields. The full constructor null-checks every
 * field. The masked constructor lets five of them default to empty, while product_id and result
 * must always be supplied.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "pay_recharge_result", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class ChargeResultTrack extends UserTrack {
    public final String err_code;
    public final String err_info;
    public final String first_recharge;
    public final String manner;
    public final String product_id;
    public final String recharge_path;
    public final String result;

    /**
     * Throws on the first null argument in parameter order, before any field is assigned.
     */
    public ChargeResultTrack(String product_id, String manner, String result, String err_code, String err_info, String first_recharge, String recharge_path) {
        Intrinsics.checkParameterIsNotNull(product_id, "product_id");
        Intrinsics.checkParameterIsNotNull(manner, "manner");
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(err_code, "err_code");
        Intrinsics.checkParameterIsNotNull(err_info, "err_info");
        Intrinsics.checkParameterIsNotNull(first_recharge, "first_recharge");
        Intrinsics.checkParameterIsNotNull(recharge_path, "recharge_path");
        this.product_id = product_id;
        this.manner = manner;
        this.result = result;
        this.err_code = err_code;
        this.err_info = err_info;
        this.first_recharge = first_recharge;
        this.recharge_path = recharge_path;
    }

    public final String getErr_code() {
        return this.err_code;
    }

    public final String getErr_info() {
        return this.err_info;
    }

    public final String getFirst_recharge() {
        return this.first_recharge;
    }

    public final String getManner() {
        return this.manner;
    }

    public final String getProduct_id() {
        return this.product_id;
    }

    public final String getRecharge_path() {
        return this.recharge_path;
    }

    public final String getResult() {
        return this.result;
    }

    // Each set bit of the mask replaces the matching argument with its default
    public ChargeResultTrack(String product_id, String manner, String result, String err_code, String err_info, String first_recharge, String recharge_path, int mask, DefaultConstructorMarker marker) {
        // Bit 1 would stand for product_id and bit 4 for result, but neither is read, so those two
        // arguments pass through as given. For example, mask 122 (2+8+16+32+64) with ("p1", null,
        // "ok", null, null, null, null) gives ("p1", "", "ok", "", "", "", "").
        this(product_id, (mask & 2) != 0 ? "" : manner, result, (mask & 8) != 0 ? "" : err_code, (mask & 16) != 0 ? "" : err_info, (mask & 32) != 0 ? "" : first_recharge, (mask & 64) != 0 ? "" : recharge_path);
    }
}
