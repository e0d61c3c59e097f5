/*
 * Request body for a group chat message fetch that names the live id, version id and count,
 * serialized under the keys shown.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFetchParam(
        @SerializedName("liveid") val liveId: Int,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("count") val count: Int
) : ProguardKeep
