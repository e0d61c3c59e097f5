/*
 * An answer carrying the has_new flag as an Int, 0 when the field is missing.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostNewFollowPostBean(
        @SerializedName("has_new") val hasNew: Int = 0
) : ProguardKeep
