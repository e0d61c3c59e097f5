/*
 * Gson-mapped body carrying a single user id, serialized under the key peer_uid.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupInviteParams(
    @SerializedName("peer_uid")
    val userId: Int
) : ProguardKeep
