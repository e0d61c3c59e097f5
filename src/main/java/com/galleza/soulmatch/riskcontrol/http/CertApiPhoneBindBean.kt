/*
 * Response model that Gson fills from a JSON object with "bind" and "phone" keys.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CertApiPhoneBindBean(
        @SerializedName("bind")     val bind: Boolean = false,
        @SerializedName("phone")    val phone: String
) : ProguardKeep
