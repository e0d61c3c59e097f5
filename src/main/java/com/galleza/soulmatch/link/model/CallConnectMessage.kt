package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

/**
 * Both sides entered the call's room (s.m call.linked); remaining_time defaults to 180 when absent.
 */
data class CallConnectMessage(
    @SerializedName("remaining_time")
    val timer: Int = 180
) : LinkMessage("call.linked")
