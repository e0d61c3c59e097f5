/*
 * Level data for a user, parsed by Gson, with snake_case JSON keys such as "next_diff" mapped onto
 * camelCase properties.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Every property except hided is var, so callers can update progress values in place after
 * parsing.
 */
data class UserLevelBean(
    @SerializedName(value = "id") var id: Int,
    @SerializedName(value = "current_value") var currentValue: Int,
    @SerializedName(value = "level") var level: Int,
    @SerializedName(value = "next_diff") var nextDiff: Int,
    @SerializedName(value = "current_level_max") var currentLevelMax: Int,
    @SerializedName(value = "total") var total: Int,
    @SerializedName(value = "level_title") var levelTitle: String,
    @SerializedName(value = "image") var image: String,
    @SerializedName(value = "hided") val hided: Boolean
) : ProguardKeep
