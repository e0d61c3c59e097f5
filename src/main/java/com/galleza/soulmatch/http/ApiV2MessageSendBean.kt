/*
 * Response to a message send call, read by Gson from keys such as dm_error and error_msg, with a
 * helper that turns the refresh flag into a boolean.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The property showTeaseGiftAnimate is filled from the send_gift_animate key, not from a key of
 * its own name.
 */
data class ApiV2MessageSendBean(@SerializedName("dm_error")
                                val errorCode : Int,
                                @SerializedName("error_msg")
                                val errorMsg : String,
                                @SerializedName("refresh")
                                val refresh: Int,
                                @SerializedName("show_rp_animate")
                                val showRpAnimate: Int,
                                @SerializedName("send_gift_animate")
                                val showTeaseGiftAnimate: String): ProguardKeep {
    /**
     * Only the exact value 1 counts, so 0, 2 or any other number gives false.
     */
    fun needRefresh() = refresh == 1
}
