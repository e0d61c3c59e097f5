/*
 * Carries a parsed group search result; Gson fills list from the JSON key "familys".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupSearchBean(
    val total: Int,
    val start: Int,
    @SerializedName("familys")
    val list: List<SimpleFamily> = emptyList()
) : ProguardKeep
