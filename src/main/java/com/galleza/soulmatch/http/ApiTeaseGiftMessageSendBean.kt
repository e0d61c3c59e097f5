/*
 * Gson response to sending a tease gift message, carrying error details, a refresh flag and
 * animation fields.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiTeaseGiftMessageSendBean(
    @SerializedName("dm_error") val errorCode: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("refresh") val refresh: Int,
    @SerializedName("show_rp_animate") val showRpAnimate: Int,
    @SerializedName("send_gift_animate") val sendGiftAnimate: String
) : ProguardKeep {
    /**
     * True only when refresh is exactly 1; 0 or any other value means no refresh.
     */
    fun needRefresh(): Boolean {
        return refresh == 1
    }
}
