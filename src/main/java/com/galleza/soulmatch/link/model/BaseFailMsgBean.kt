/*
 * Pairs a numeric status code with the text read from fail_msg.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BaseFailMsgBean(
    val success: Int,
    @SerializedName("fail_msg") val failMsg: String,
) : ProguardKeep {
    /**
     * A code of zero counts as success; any other value is failure.
     */
    fun isSuccess(): Boolean = this.success == 0
}
