/*
 * Request body for a risk-control notice call. Gson writes each property under its @SerializedName
 * key, so riskId goes out as "riskid" and userId as "uid".
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Only smid and appType have defaults; if left out they are sent as "" and "sm". Every other field
 * must be given.
 */
data class ApiCertApiNoticeParams(
        @SerializedName("riskid")       val riskId: String,
        @SerializedName("uid")          val userId: Int,
        @SerializedName("type")         val type: Int,
        @SerializedName("smid")         val smid: String = "",
        @SerializedName("bizSeqNo")     val bizSeqNo: String,
        @SerializedName("orderNo")      val orderNo: String,
        @SerializedName("idNo")         val idNo: String,
        @SerializedName("idType")       val idType: String,
        @SerializedName("name")         val name: String,
        @SerializedName("liveRate")     val liveRate: String,
        @SerializedName("similarity")   val similarity: String,
        @SerializedName("photo")        val photo: String,
        @SerializedName("app_type")     val appType: String = "sm"
) : ProguardKeep
