/*
 * Request body naming a family by id, sent as liveid, with type defaulting to family.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupDeleteParams(
        @SerializedName("liveid") val fid: Int,
        val type: String = "family",
) : ProguardKeep
