/*
 * Describes one payment option read from JSON: an id, a description, the pay_money amount stored
 * as value, and two gold counts, num as gold and sys_num as sysGold. All fields are final; only
 * desc is null-checked, since the other fields are primitives that cannot hold null.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentBean implements ProguardKeep {
    @SerializedName("desc")
    public final String desc;
    @SerializedName("num")
    public final int gold;
    public final int id;
    @SerializedName("sys_num")
    public final int sysGold;
    @SerializedName("pay_money")
    public final int value;

    public PaymentBean(int id, int gold, int sysGold, String desc, int value) {
        Intrinsics.checkParameterIsNotNull(desc, "desc");
        this.id = id;
        this.gold = gold;
        this.sysGold = sysGold;
        this.desc = desc;
        this.value = value;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final int getGold() {
        return this.gold;
    }

    public final int getId() {
        return this.id;
    }

    public final int getSysGold() {
        return this.sysGold;
    }

    public final int getValue() {
        return this.value;
    }
}
