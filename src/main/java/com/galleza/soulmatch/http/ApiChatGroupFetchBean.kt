/*
 * Gson response with group chat messages, plus version_id, count and an Int has_more flag.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFetchBean(
        @SerializedName("msgs") val msgs: List<GroupChatBean>,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("count") val count: Int,
        @SerializedName("has_more") val hasMore: Int
) : ProguardKeep {
    /**
     * has_more is sent as an Int; only 1 means more messages remain, and any other value means
     * none.
     */
    fun hasMore() = hasMore == 1
}
