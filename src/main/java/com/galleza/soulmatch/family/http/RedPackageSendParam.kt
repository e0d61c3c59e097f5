/*
 * Request body for sending a red package into a group chat; type defaults to the RED_PACKAGE
 * message type, so callers can pass only liveId and content.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class RedPackageSendParam(
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("content")
    val content: GroupChatContent,
    @SerializedName("type")
    val type: Int = GroupChatMessageType.RED_PACKAGE.getValue()
) : ProguardKeep
