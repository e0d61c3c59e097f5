/*
 * Gson-mapped body sending the family id under liveid and the target user id under peer_uid.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupMemberPermissionParams(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int
) : ProguardKeep
