/*
 * Request body that carries only the live id, serialized under the key liveid.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupKeepAliveHttpParam(
        @SerializedName("liveid") val liveId:Int
) : ProguardKeep
