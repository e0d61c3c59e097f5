/*
 * Request parameters sent under the liveid, version_id and type keys through Gson.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupOnlineUsersParam(
    @SerializedName("liveid") val liveid: Int,
    @SerializedName("version_id") val versionId: Long,
    @SerializedName("type") val type: Int
) : ProguardKeep
