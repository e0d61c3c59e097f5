/*
 * Holds a total count and families read from the familys key; the empty default applies to direct
 * Kotlin construction.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupRankBean(
    val total: Int,
    @SerializedName("familys")
    val list: List<SimpleFamily> = emptyList()
) : ProguardKeep
