/*
 * Nested sub_res part of a gift payload: IMGiftContent uses bundle as the gift count and copies
 * the lucky id, gold and name into GiftBean.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ImGiftSubRes(
        @SerializedName("bundle")
        val bundle: Int,
        @SerializedName("lucky_id")
        val luckyId: Int = -1,
        @SerializedName("lucky_gold")
        val luckyGold: Int = -1,
        @SerializedName("lucky_name")
        val luckyName: String = ""
) : ProguardKeep
