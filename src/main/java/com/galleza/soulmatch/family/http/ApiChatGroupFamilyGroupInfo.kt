/*
 * Gson-mapped holder pairing a GroupChatInfo, read from the info key, with an integer read from
 * send_interval.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.http.GroupChatInfo
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFamilyGroupInfo(
    @SerializedName("info")
    val info: GroupChatInfo,
    @SerializedName("send_interval")
    val sendInterval: Int
) : ProguardKeep
