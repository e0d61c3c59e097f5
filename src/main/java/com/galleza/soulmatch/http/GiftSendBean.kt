/*
 * Maps a response with a dm_error code, an error_msg string and an IMGiftContent msg through Gson
 * field names.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.IMGiftContent
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class GiftSendBean(
    @SerializedName("dm_error")
    val dmError: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("msg")
    val msg: IMGiftContent
): ProguardKeep
