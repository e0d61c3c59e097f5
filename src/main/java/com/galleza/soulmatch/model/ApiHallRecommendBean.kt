/*
 * Gson model for recommended hall users plus the nullable "end_member" value.
 */
package com.galleza.soulmatch.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiHallRecommendBean(
    val users: List<HallRecommendBean>,
    @SerializedName("end_member") val endMember: String?
) : ProguardKeep
