/*
 * Request body for sending a group chat message: the Kotlin property liveId goes out as liveid,
 * with type, content and the refs list under their own keys.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.RefsData
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupSendParam(
    @SerializedName("liveid") val liveId: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("content") val content: GroupChatContent,
    @SerializedName("refs") val refs: List<RefsData>
) : ProguardKeep
