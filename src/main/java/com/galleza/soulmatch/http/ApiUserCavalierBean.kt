/*
 * Holds a JSON response with an integer "total" count and a "rank" list of CavalierBean entries.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserCavalierBean(
        @SerializedName("total")
        val total: Int,
        @SerializedName("rank")
        val rank: List<CavalierBean> = emptyList()
): ProguardKeep
