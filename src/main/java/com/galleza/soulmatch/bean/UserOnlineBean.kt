/*
 * Online notice from a sender, holding the time, sender ID, sender nickname, a tip and a nested
 * OnlineNotifyMsg. Every field has a default, so it can be built with no arguments. Only hasRead,
 * which defaults to 1, can be changed later.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserOnlineBean(
    val time: Long = 0,
    @SerializedName(value = "send_uid") val uid: Int = 0, //发送人ID
    val tip: String = "",
    var hasRead: Int = 1,
    @SerializedName(value = "send_nick") val nick: String = "", //发送人昵称
    @SerializedName(value = "OnlineNotifyMsg") val onlineNotifyMsg: OnlineNotifyMsg = OnlineNotifyMsg()
) : ProguardKeep
