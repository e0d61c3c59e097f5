/*
 * Holds two wallet flags read from JSON: have_charged as haveCharged and have_withdrew_cash as
 * haveDrew. Both are final and fixed at construction.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WalletStatusBean implements ProguardKeep {
    @SerializedName("have_charged")
    public final boolean haveCharged;
    @SerializedName("have_withdrew_cash")
    public final boolean haveDrew;

    public WalletStatusBean() {
        // Mask 3 sets both bits, so a default instance reports false for both flags, matching the
        // JSON default a missing key would leave.
        this(false, false, 3, (DefaultConstructorMarker) null);
    }

    public WalletStatusBean(boolean haveCharged, boolean haveDrew) {
        this.haveCharged = haveCharged;
        this.haveDrew = haveDrew;
    }

    public final boolean getHaveCharged() {
        return this.haveCharged;
    }

    public final boolean getHaveDrew() {
        return this.haveDrew;
    }

    // Substitutes a default value for every argument whose bit is set in mask.
    public WalletStatusBean(boolean haveCharged, boolean haveDrew, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : haveCharged, (mask & 2) != 0 ? false : haveDrew);
    }
}
