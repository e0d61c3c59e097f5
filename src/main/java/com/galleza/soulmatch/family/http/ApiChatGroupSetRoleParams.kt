/*
 * Request body for setting a member's role; Gson writes familyId as "liveid" and userId as
 * "peer_uid".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupSetRoleParams(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int,
    @SerializedName("role")
    val role: Int
) : ProguardKeep
