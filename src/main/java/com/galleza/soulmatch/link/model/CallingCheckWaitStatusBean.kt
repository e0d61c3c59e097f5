/*
 * Status of a pending call, with its target user and call type; hasCall() is true only when
 * has_call equals exactly 1.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CallingCheckWaitStatusBean(
    @SerializedName("has_call")
    val hasCall: Int,
    @SerializedName("target_user")
    val targetUser: UserSimple,
    @SerializedName("call_type")
    val callType: Int
) : ProguardKeep {

    fun hasCall(): Boolean {
        return hasCall == 1
    }
}
