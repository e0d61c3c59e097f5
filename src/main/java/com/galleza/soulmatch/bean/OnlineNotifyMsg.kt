/*
 * Wraps the online users read from the online_notify_items field, empty by default.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class OnlineNotifyMsg(
    @SerializedName("online_notify_items")
    val userList: List<OnlineBean> = emptyList(),
) : ProguardKeep
