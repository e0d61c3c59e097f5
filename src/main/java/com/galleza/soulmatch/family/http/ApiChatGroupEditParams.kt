/*
 * Request body for editing a family chat group: the id goes out as liveid, the name as title, and
 * type defaults to family.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupEditParams(
        @SerializedName("liveid") val fid: Int,
        @SerializedName("title") val name: String,
        val cover: String,
        val notice: String,
        val type: String = "family",
) : ProguardKeep
