/*
 * Gson model of a forbid status, with countdown_timestamp held as an Int.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupForbidStatusBean(
        @SerializedName("status") val status: Int,
        @SerializedName("countdown_timestamp") val countdownTimestamp: Int
) : ProguardKeep {
    /**
     * Only status 1 counts as forbidden; 0 or any other value returns false.
     */
    fun isForbid() = status == 1
}
