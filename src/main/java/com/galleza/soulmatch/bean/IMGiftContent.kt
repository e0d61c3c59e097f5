/*
 * Holds a gift message payload that Gson maps from snake_case keys, and turns it into a GiftBean.
 * toGiftBean first asks GiftResourceManager for the gift matching giftId. If one is found, it
 * overrides that bean's count, resource and lucky fields with values from this payload. Otherwise
 * it builds the bean from the payload alone.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.GiftResourceManager
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class IMGiftContent(
        @SerializedName("gift_id")
        var giftId: Int = -1,
        @SerializedName("gift_name")
        var giftName: String = "",
        @SerializedName("sub_res")
        val subRes: ImGiftSubRes = ImGiftSubRes(1),
        @SerializedName("res_id")
        var resId: Int = -1,
        @SerializedName("gold")
        var gold: Int = -1,
        @SerializedName("seq")
        var seq: Int = -1,
        @SerializedName("gift_type")
        var type: Int = -1,
        @SerializedName("combo_code")
        var comboCode: String = "",
        @SerializedName("intimacy_value")
        val intimacyValue: Float = -1f
) : ProguardKeep {
    /**
     * The gift count is the sub-resource bundle, so an instance built without subRes has a count
     * of 1.
     */
    val giftNum get() = subRes.bundle

    fun toGiftBean(): GiftBean {
        val original = GiftResourceManager.manager.getGift(giftId)
        // Falls back to a bean built from this content when the gift is unknown or cannot be copied
        return original?.safeCopy()?.apply {
            // Only per-message fields are overwritten on the bean returned by safeCopy, so its
            // name, gold and intimacy value stay as the manager supplied them.
            num = giftNum
            giftResId = resId
            luckyId = subRes.luckyId
            luckyName = subRes.luckyName ?: ""
            luckyGold = subRes.luckyGold
        } ?: GiftBean(
                id = giftId,
                name = giftName,
                gold = gold,
                num = giftNum,
                giftResId = resId,
                luckyId = subRes.luckyId,
                luckyName = subRes.luckyName ?: "",
                luckyGold = subRes.luckyGold,
                intimacyValue = intimacyValue
        )
    }
}
