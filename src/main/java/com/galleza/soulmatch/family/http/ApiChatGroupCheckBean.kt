/*
 * Gson-mapped chat group details: optional group and creator objects that default to null, plus
 * the member count and the day, week and total contribution totals, each read from the JSON key
 * named in its SerializedName.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupCheckBean(
        @SerializedName("chatgroup") val family: SimpleFamily? = null,
        @SerializedName("creator") val creator: SimpleUser? = null,
        @SerializedName("member_count") val members: Int,
        @SerializedName("day_contribution") val dayContribution: Int,
        @SerializedName("week_contribution") val weekContribution: Int,
        @SerializedName("total_contribution") val totalContribution: Int,
) : ProguardKeep
