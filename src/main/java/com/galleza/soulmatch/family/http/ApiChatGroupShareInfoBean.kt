/*
 * Holds a group's share details parsed by Gson; content comes from JSON "slogan", other fields
 * from matching keys.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupShareInfoBean(
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("slogan")
    val content: String,
    @SerializedName("icon")
    val icon: String
) : ProguardKeep
