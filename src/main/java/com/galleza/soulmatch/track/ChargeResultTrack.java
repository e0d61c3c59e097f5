package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Event "pay_recharge_result". Every field is final and set once by the seven-argument
 * constructor.
 */
@TrackLogAnnotation(md_eid = "pay_recharge_result", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class ChargeResultTrack extends UserTrack {
    public final String err_code;
    public final String err_info;
    public final String first_recharge;
    public final String manner;
    public final String product_id;
    public final String recharge_path;
    public final String result;

    public ChargeResultTrack(String product_id2, String manner2, String result2, String err_code2, String err_info2, String first_recharge2, String recharge_path2) {
        Intrinsics.checkParameterIsNotNull(product_id2, "product_id");
        Intrinsics.checkParameterIsNotNull(manner2, "manner");
        Intrinsics.checkParameterIsNotNull(result2, "result");
        Intrinsics.checkParameterIsNotNull(err_code2, "err_code");
        Intrinsics.checkParameterIsNotNull(err_info2, "err_info");
        Intrinsics.checkParameterIsNotNull(first_recharge2, "first_recharge");
        Intrinsics.checkParameterIsNotNull(recharge_path2, "recharge_path");
        this.product_id = product_id2;
        this.manner = manner2;
        this.result = result2;
        this.err_code = err_code2;
        this.err_info = err_info2;
        this.first_recharge = first_recharge2;
        this.recharge_path = recharge_path2;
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
    public ChargeResultTrack(String str, String str2, String str3, String str4, String str5, String str6, String str7, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1 and 4 are never tested. product_id and result therefore always come from the
        // arguments, even when the caller means them to be defaulted. For example, the mask 120
        // (8+16+32+64) sets err_code, err_info, first_recharge and recharge_path to "" and keeps
        // manner.
        this(str, (i & 2) != 0 ? "" : str2, str3, (i & 8) != 0 ? "" : str4, (i & 16) != 0 ? "" : str5, (i & 32) != 0 ? "" : str6, (i & 64) != 0 ? "" : str7);
    }
}
