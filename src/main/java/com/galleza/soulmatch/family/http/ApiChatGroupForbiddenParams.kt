/*
 * Gson-mapped body carrying the family id as liveid, the peer user id as peer_uid, and
 * is_forbidden as an integer rather than a boolean.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupForbiddenParams(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int,
    @SerializedName("is_forbidden")
    val isForbidden: Int
) : ProguardKeep
