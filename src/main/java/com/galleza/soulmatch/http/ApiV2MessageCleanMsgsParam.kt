/*
 * Names the peer whose chat messages are cleaned, sent as peer_uid.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiV2MessageCleanMsgsParam(
        @SerializedName("peer_uid")
        val userId: Int  // 对方用户ID
) : ProguardKeep
