/*
 * Request body for creating a chat group, with name serialized as title and type defaulting to
 * family.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupAddParams(
        @SerializedName("title") val name: String,
        val cover: String,
        val notice: String,
        val type: String = "family",
) : ProguardKeep
