/*
 * Gift broadcast payload with a show flag, interval, timestamp, level, optional text and link,
 * link text and a business type.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiGiftBulletinBean(
    @SerializedName("need_show") val need_show: Int,
    @SerializedName("id") val id: String,
    @SerializedName("interval") val interval: Int,
    @SerializedName("ts") val ts: Int,
    @SerializedName("level") val level: Int,
    // 礼物播报文本
    @SerializedName("text") val text: ApiGiftBulletinTextBean?,
    @SerializedName("link") val link: String?,
    @SerializedName("link_text") val link_text: String,
    @SerializedName("busi_type")val type: Int = 0
) : ProguardKeep
