/*
 * Gson-mapped gift badge payload whose scale defaults to 3 in Kotlin construction.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiResourceGiftBadgeBean(
    @SerializedName("scale") val scale: Int = 3
) : ProguardKeep
