/*
 * Intimacy list response: a "total" count plus a "list" that reuses the batch response's item
 * type.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserIntimacyListBean(
        @SerializedName("total")
        val total: Int,
        @SerializedName("list")
        val list: List<ApiUserIntimacyBatchItemBean>) : ProguardKeep
