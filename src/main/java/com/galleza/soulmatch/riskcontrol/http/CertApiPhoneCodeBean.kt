/*
 * Response model holding only the request_id string read from the JSON reply.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CertApiPhoneCodeBean(
        @SerializedName("request_id")       val requestId: String
) : ProguardKeep
