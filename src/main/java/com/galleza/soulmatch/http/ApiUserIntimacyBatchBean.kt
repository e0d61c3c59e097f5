/*
 * Batch intimacy response: an error code read from "dm_error", a message from "error_msg", and the
 * per-user items in data.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserIntimacyBatchBean(
        @SerializedName("dm_error")
        val errorCode: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        val data: List<ApiUserIntimacyBatchItemBean>) : ProguardKeep
