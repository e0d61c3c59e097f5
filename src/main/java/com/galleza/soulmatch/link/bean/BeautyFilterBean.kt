/*
 * Gson model of one beauty filter, mapping snake_case JSON keys onto Kotlin property names.
 */
package com.galleza.soulmatch.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Only value is mutable, so default keeps the parsed default_value.
 */
data class BeautyFilterBean(
    val id: Int,
    val name: String,
    @SerializedName("img_url")
    val imageUrl: String,
    val bundleName: String,
    @SerializedName("default_value")
    val default: Float,
    var value: Float
) : ProguardKeep
