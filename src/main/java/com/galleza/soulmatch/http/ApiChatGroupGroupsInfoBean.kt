/*
 * Gson response that lists GroupChatInfo entries together with a send_interval value from the
 * server.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupGroupsInfoBean(
        @SerializedName("groups") val groups: List<GroupChatInfo>,
        @SerializedName("send_interval") val sendInterval: Int
) : ProguardKeep
