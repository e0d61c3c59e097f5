/*
 * Holds one gift result mapped by Gson; when built in Kotlin without the lucky fields, they
 * default to -1 or an empty string.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class GroupChatGiftSubRes(
    @SerializedName("bundle")
    val bundle: Int,
    @SerializedName("lucky_id")
    val luckyId: Int = -1,
    @SerializedName("lucky_gold")
    val luckyGold: Int = -1,
    @SerializedName("lucky_name")
    val luckyName: String = ""
) : ProguardKeep
