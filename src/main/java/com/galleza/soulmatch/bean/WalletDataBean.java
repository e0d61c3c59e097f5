/*
 * Holds gold and point counts; with no SerializedName, Gson matches the JSON keys gold and point
 * by field name.
 */
package com.galleza.soulmatch.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class WalletDataBean implements ProguardKeep {
    public final int gold;
    public final int point;

    public WalletDataBean(int gold, int point) {
        this.gold = gold;
        this.point = point;
    }

    public final int getGold() {
        return this.gold;
    }

    public final int getPoint() {
        return this.point;
    }
}
