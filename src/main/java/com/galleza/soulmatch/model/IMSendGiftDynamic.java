/*
 * Immutable record of seven values about a gift's level and experience for a user, set once in the
 * constructor and read through getters; IMSendGiftResponse holds one as upgrade_gift.
 */
package com.galleza.soulmatch.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class IMSendGiftDynamic implements ProguardKeep {
    public final int cur_level_exp;
    public final int full_level_exp;
    public final int gift_id;
    public final int gift_level;
    public final boolean is_changed;
    public final int total_gift_exp;
    public final int uid;

    /**
     * Arguments go in a different order from the field declarations: uid, gift_id, gift_level,
     * cur_level_exp, full_level_exp, total_gift_exp, is_changed.
     */
    public IMSendGiftDynamic(int uid, int gift_id, int gift_level, int cur_level_exp, int full_level_exp, int total_gift_exp, boolean is_changed) {
        this.uid = uid;
        this.gift_id = gift_id;
        this.gift_level = gift_level;
        this.cur_level_exp = cur_level_exp;
        this.full_level_exp = full_level_exp;
        this.total_gift_exp = total_gift_exp;
        this.is_changed = is_changed;
    }

    public final int getCur_level_exp() {
        return this.cur_level_exp;
    }

    public final int getFull_level_exp() {
        return this.full_level_exp;
    }

    public final int getGift_id() {
        return this.gift_id;
    }

    public final int getGift_level() {
        return this.gift_level;
    }

    public final int getTotal_gift_exp() {
        return this.total_gift_exp;
    }

    public final int getUid() {
        return this.uid;
    }

    /**
     * The getter keeps the field's name and returns the boolean directly.
     */
    public final boolean is_changed() {
        return this.is_changed;
    }
}
