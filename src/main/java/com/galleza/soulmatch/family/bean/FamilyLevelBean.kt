/*
 * Holds a family's level data parsed from the "level_info" object: the level, its current maximum
 * and the total, which FamilyDetailModel copies into entity fields.
 */
package com.galleza.soulmatch.family.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class FamilyLevelBean(
        @SerializedName("level")
        var level: Int,
        @SerializedName("current_level_max")
        var currentLevelMax: Int,
        @SerializedName("total")
        var total: Int) : ProguardKeep
