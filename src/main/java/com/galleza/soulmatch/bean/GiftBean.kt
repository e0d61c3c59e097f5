/*
 * Describes a gift and one send of it, read through Gson's snake_case keys. The val fields hold
 * the catalog data. The var fields hold per-send values such as num, seq and comboCode, plus the
 * lucky-gift link. A positive luckyId marks the gift as coming from a lucky gift.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class GiftBean(
    @SerializedName("id")
    val id: Int = -1,

    @SerializedName("image")
    val image: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("gold")
    val gold: Int = -1,

    @SerializedName("type")
    val type: Int = -1,

    //礼物使用道具标签
    @SerializedName("gift_icon_id")
    val giftBadgeId: List<Int> = listOf(0),

    @SerializedName("max_num")
    val maxNum: Int? = null,

    @SerializedName("gift_type")
    val giftType: Int = 0,

    /**
     * 幸运礼物id，若大于0，表示该礼物是从基于该 id 的幸运礼物里过来的
     */
    @SerializedName("lucky_id")
    var luckyId: Int = -1,

    @SerializedName("lucky_gold")
    var luckyGold: Int = -1,

    @SerializedName("lucky_name")
    var luckyName: String = "",

    @SerializedName("intimacy_value")
    val intimacyValue: Float = -1f,

    //送礼数量
    @SerializedName("num")
    var num: Int = -1,

    //礼物批次
    @SerializedName("seq")
    var seq: Int = 0,

    @SerializedName("combo_code")
    var comboCode: Long = -1,

    @SerializedName("res_id")
    var giftResId: Int = -1,

    @SerializedName("mediaPath")
    var mediaPath: String = "",

    @SerializedName("buz_id")
    var buzId: Int = -1,

    @SerializedName("live_id")
    var liveId: String? = null,

    @SerializedName("is_tease_gift")
    var isTeaseGift: Boolean = false,
) : ProguardKeep {
    fun getLuckyGiftId(): Int {
        // Folds every non-positive id into -1, so luckyId 0 or -5 gives -1 and luckyId 7 gives 7.
        return if (luckyId <= 0) -1 else luckyId
    }

    fun isFromLuckyGift(): Boolean {
        // Uses the same test as getLuckyGiftId(), so it is true exactly when that method returns
        // something other than -1.
        return luckyId > 0
    }

    // Gson may leave non-null fields null; replace them with safe defaults
    fun safeCopy(): GiftBean {
        // Only these three fields get defaults. copy carries every other field over unchanged.
        return copy(
            giftBadgeId = giftBadgeId ?: listOf(0),
            luckyName = luckyName ?: "",
            mediaPath = mediaPath ?: "",
        )
    }
}
