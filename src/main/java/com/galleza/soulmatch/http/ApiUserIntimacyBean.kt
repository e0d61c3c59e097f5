/*
 * Single intimacy result with a text value and an integer read from "value_num".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserIntimacyBean(
        val value: String,
        @SerializedName("value_num")
        val valueNum: Int
) : ProguardKeep
