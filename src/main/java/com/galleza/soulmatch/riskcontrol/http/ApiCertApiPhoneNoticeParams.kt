/*
 * Request body sending a phone code back, keyed by request_id, the same JSON key that
 * CertApiPhoneCodeBean reads.
 */
package com.galleza.soulmatch.riskcontrol.http

import app.device.phone.info.config.PhoneInfoConfig
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * devName defaults to PhoneInfoConfig.userAgent, which is read each time an instance is built
 * without it.
 */
data class ApiCertApiPhoneNoticeParams(
        @SerializedName("request_id")   val requestId: String,
        @SerializedName("riskid")       val riskId: String,
        @SerializedName("secret")       val secret: String,
        @SerializedName("phone")        val phone: String,
        @SerializedName("code")         val code: String,
        @SerializedName("dev_name")     val devName: String = PhoneInfoConfig.userAgent
): ProguardKeep
