/*
 * Response model for sending a gift, extending BaseModel with the sent-gift message, the gift
 * level data and a gold amount, all fixed at construction.
 */
package com.galleza.soulmatch.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public final class IMSendGiftResponse extends BaseModel {
    public final int gold;
    public final IMSendGiftResult msg;
    public final IMSendGiftDynamic upgrade_gift;

    /**
     * Note the order: gold comes last, after the two nested records.
     */
    public IMSendGiftResponse(IMSendGiftResult msg, IMSendGiftDynamic upgrade_gift, int gold) {
        this.msg = msg;
        this.upgrade_gift = upgrade_gift;
        this.gold = gold;
    }

    public final int getGold() {
        return this.gold;
    }

    public final IMSendGiftResult getMsg() {
        return this.msg;
    }

    public final IMSendGiftDynamic getUpgrade_gift() {
        return this.upgrade_gift;
    }
}
