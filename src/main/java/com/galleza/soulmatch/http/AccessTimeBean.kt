/*
 * Gson model of visit counts; num has no SerializedName, so Gson maps it by its field name.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AccessTimeBean(
        @SerializedName("times") val times: Int,
        @SerializedName("is_new_access") val isNewAccess: Int,
        val num: Int
) : ProguardKeep {
    /**
     * True only when is_new_access is exactly 1; 0 or any other value gives false.
     */
    fun hadNewAccess() = isNewAccess == 1
}
