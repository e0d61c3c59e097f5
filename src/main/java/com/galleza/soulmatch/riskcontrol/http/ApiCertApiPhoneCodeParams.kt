/*
 * Request body asking for a phone code, whose properties Gson writes under the @SerializedName
 * keys shown.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * If not given, source is sent as "risk".
 */
data class ApiCertApiPhoneCodeParams(
        @SerializedName("riskid")   val riskId: String,
        @SerializedName("region")   val region: String,
        @SerializedName("secret")   val secret: String,
        @SerializedName("phone")    val phone: String,
        @SerializedName("source")   val source: String = "risk"

) : ProguardKeep
