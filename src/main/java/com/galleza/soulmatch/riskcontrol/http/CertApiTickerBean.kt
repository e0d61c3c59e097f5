/*
 * Response model with four string fields, each read from the JSON key named in its
 * @SerializedName, such as orderNo and nonceRandom.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CertApiTickerBean(
        @SerializedName("version")          val version: String,
        @SerializedName("sign")             val sign: String,
        @SerializedName("orderNo")          val orderNo: String,
        @SerializedName("nonceRandom")      val nonceRandom: String
) : ProguardKeep
