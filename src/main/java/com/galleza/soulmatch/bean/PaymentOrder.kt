/*
 * Payment order result mapped by Gson: dm_error and error_msg fill errorCode and errorMsg, and the
 * other fields, including the signing values, use their JSON names directly.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PaymentOrder(
        @SerializedName("dm_error") val errorCode: Int = 0,
        @SerializedName("error_msg") val errorMsg: String = "",
        var order: String,
        var noncestr: String,
        var partnerid: String,
        var prepayid: String,
        var sign: String,
        var timestamp: String,
        var is_first_charge: Boolean,
        var sign_date: String
) : ProguardKeep
