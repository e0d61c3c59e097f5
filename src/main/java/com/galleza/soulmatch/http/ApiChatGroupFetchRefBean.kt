/*
 * Same shape as ApiChatGroupFetchBean without count: messages, version_id and an Int has_more
 * flag.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFetchRefBean(
        @SerializedName("msgs") val msgs: List<GroupChatBean>,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("has_more") val hasMore: Int
) : ProguardKeep {
    /**
     * True only when has_more equals 1.
     */
    fun hasMore() = hasMore == 1
}
