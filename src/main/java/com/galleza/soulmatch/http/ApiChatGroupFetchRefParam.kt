/*
 * Request body with live id, version id and a type string; the shown code sets no allowed values
 * for type.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFetchRefParam(
        @SerializedName("liveid") val liveId: Int,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("type") val type : String
) : ProguardKeep
