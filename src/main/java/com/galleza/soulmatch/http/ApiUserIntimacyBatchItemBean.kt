/*
 * One user's intimacy entry, read from "uid", with a text value and an integer "value_num".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserIntimacyBatchItemBean(
        @SerializedName("uid")
        val userId: Int,
        val value: String,
        @SerializedName("value_num")
        val valueNum: Int) : ProguardKeep
