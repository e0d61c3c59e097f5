/*
 * Carries a gift sent in a group chat and converts it to a GiftBean. toGiftBean prefers the gift
 * known locally through GiftResourceManager. It writes this message's count, resource id and lucky
 * fields onto the object that safeCopy returns. Otherwise it builds a GiftBean from the message
 * alone. The count comes from subRes, not from a field of its own.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.GiftResourceManager;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 群聊送礼内容
 */
public final class GroupChatGiftContent implements ProguardKeep {

    @SerializedName("gift_id")
    public final int giftId;
    @SerializedName("gift_name")
    public final String giftName;
    @SerializedName("res_id")
    public int resId;
    @SerializedName("gold")
    public int gold;
    @SerializedName("seq")
    public final int seq;
    @SerializedName("gift_type")
    public final int type;
    @SerializedName("combo_code")
    public final String comboCode;
    @SerializedName("intimacy_value")
    public final float intimacyValue;
    /**
     * getGiftNum and toGiftBean both dereference subRes, so it must be non-null before either is
     * called.
     */
    @SerializedName("sub_res")
    public final GroupChatGiftSubRes subRes;

    public GroupChatGiftContent(int giftId, String giftName,
                                GroupChatGiftSubRes subRes, int resId,
                                int gold, int seq, int type,
                                String comboCode, float intimacyValue) {
        super();
        this.giftId = giftId;
        this.giftName = giftName;
        this.subRes = subRes;
        this.resId = resId;
        this.gold = gold;
        this.seq = seq;
        this.type = type;
        this.comboCode = comboCode;
        this.intimacyValue = intimacyValue;
    }

    public GroupChatGiftContent() {
        this(-1, "", new GroupChatGiftSubRes(1, -1, -1, ""), -1, -1, -1, -1, "", -1f);
    }

    public final int getGiftId() {
        return giftId;
    }

    public final String getGiftName() {
        return giftName;
    }

    public final GroupChatGiftSubRes getSubRes() {
        return subRes;
    }

    public final int getResId() {
        return resId;
    }

    public final int getGold() {
        return gold;
    }

    public final int getSeq() {
        return seq;
    }

    public final int getType() {
        return type;
    }

    public final String getComboCode() {
        return comboCode;
    }

    public final float getIntimacyValue() {
        return intimacyValue;
    }

    public final int getGiftNum() {
        return subRes.getBundle();
    }

    public final void setGold(int gold) {
        this.gold = gold;
    }

    public final void setResId(int resId) {
        this.resId = resId;
    }

    public final GiftBean toGiftBean() {
        GiftBean giftBean;
        // A null from getGift or from safeCopy sends control to the fallback in the return
        // statement.
        GiftBean gift = GiftResourceManager.INSTANCE.getGift(giftId);
        if (gift != null && (giftBean = gift.safeCopy()) != null) {
            // These setters change the object that safeCopy returned, not the one that getGift
            // returned.
            giftBean.setNum(getGiftNum());
            giftBean.setGiftResId(resId);
            giftBean.setLuckyId(subRes.getLuckyId());
            String luckyName = subRes.getLuckyName();
            // A null lucky name becomes empty here, as it does in the fallback.
            if (luckyName == null) {
                luckyName = "";
            }
            giftBean.setLuckyName(luckyName);
            giftBean.setLuckyGold(subRes.getLuckyGold());
        } else {
            // Example: if giftId 42 has no local entry, the return builds a GiftBean from giftId,
            // giftName, gold, type, the lucky fields, intimacyValue, the subRes count and resId,
            // with fixed values for the remaining parameters.
            giftBean = null;
        }
        // 本地没有该礼物时，用消息里的字段构造
        return giftBean != null ? giftBean : new GiftBean(giftId, "", giftName, gold, type, java.util.Collections.singletonList(0), null, 0,
                subRes.getLuckyId(), subRes.getLuckyGold(), subRes.getLuckyName() == null ? "" : subRes.getLuckyName(),
                intimacyValue, getGiftNum(), 0, -1L, resId, "", -1, null, false);
    }
}
