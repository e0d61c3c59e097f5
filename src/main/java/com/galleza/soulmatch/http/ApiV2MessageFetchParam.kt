/*
 * Requests one page of chat history with a peer; type is sent under its own name, the other fields
 * under their snake_case names.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiV2MessageFetchParam(
        @SerializedName("peer_id")
        val userId: Int, /*拉取聊天记录的好友id*/

        @SerializedName("version_id")
        val versionId: Long, /*versionid*/

        val type: String, /*拉取类型*/

        @SerializedName("contact_type")
        val contactType: Int /*消息类型*/
) : ProguardKeep
