/*
 * Deserializes a page of online users with its version id and an integer more-results flag.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupOnlineUsersBean(
    @SerializedName("list") val list: List<OnlineUserBean>,
    @SerializedName("version_id") val versionId: Long, @SerializedName("has_more") val hasMore: Int) : ProguardKeep{
    /**
     * Only exactly 1 means true; 0 or any other value reads false.
     */
    fun hasMore() = hasMore == 1
}
