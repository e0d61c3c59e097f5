/*
 * Wraps a payment list response: the dm_error code and error_msg text, the current PaymentBalance,
 * and the PaymentBean options. All fields are final. The three object fields are null-checked in
 * the primary constructor, so a built instance always has a balance and a list to read.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class PaymentListBean implements ProguardKeep {
    @SerializedName("balance")
    public final PaymentBalance balance;
    @SerializedName("dm_error")
    public final int errorCode;
    @SerializedName("error_msg")
    public final String errorMsg;
    @SerializedName("payments")
    public final List<PaymentBean> payments;

    public PaymentListBean(int errorCode, String errorMsg, PaymentBalance balance, List<PaymentBean> payments) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        Intrinsics.checkParameterIsNotNull(balance, "balance");
        Intrinsics.checkParameterIsNotNull(payments, "payments");
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.balance = balance;
        this.payments = payments;
    }

    public final PaymentBalance getBalance() {
        return this.balance;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final List<PaymentBean> getPayments() {
        return this.payments;
    }

    // Substitutes a default value for every argument whose bit is set in mask; balance has no default.
    public PaymentListBean(int errorCode, String errorMsg, PaymentBalance balance, List payments, int mask, DefaultConstructorMarker marker) {
        // Mask bit 4 is never tested, because balance is passed straight through. A null balance
        // therefore reaches the primary constructor and throws there. For example, mask 11 (1+2+8)
        // with a valid balance yields error code 0, message "" and a read-only empty list.
        this((mask & 1) != 0 ? 0 : errorCode, (mask & 2) != 0 ? "" : errorMsg, balance, (mask & 8) != 0 ? CollectionsKt.emptyList() : payments);
    }
}
