/*
 * Holds a gold balance and whether the user has charged; the JSON key have_charged maps to
 * haveCharged.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaymentBalance implements ProguardKeep {
    public final int gold;
    @SerializedName("have_charged")
    public final boolean haveCharged;

    public PaymentBalance() {
        // Mask 3 sets both bits, so the no-argument instance has gold 0 and haveCharged false.
        this(0, false, 3, (DefaultConstructorMarker) null);
    }

    public PaymentBalance(int gold, boolean haveCharged) {
        this.gold = gold;
        this.haveCharged = haveCharged;
    }

    public final int getGold() {
        return this.gold;
    }

    public final boolean getHaveCharged() {
        return this.haveCharged;
    }

    // Substitutes a default value for every argument whose bit is set in mask.
    public PaymentBalance(int gold, boolean haveCharged, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : gold, (mask & 2) != 0 ? false : haveCharged);
    }
}
