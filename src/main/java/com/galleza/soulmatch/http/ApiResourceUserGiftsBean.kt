/*
 * Gson response listing a user's gifts, with the dft_select value, an error code and message, and
 * max_gold.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiResourceUserGiftsBean(
    @SerializedName("dft_select") val dftSelect: Int,
    @SerializedName("dm_error") val dmError: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("gifts") val gifts: List<GiftBean>,
    @SerializedName("max_gold") val maxGold: Int
) : ProguardKeep
