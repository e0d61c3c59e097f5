/*
 * Gson-mapped pair of ids: the family id is sent under the key liveid and the user id under
 * peer_uid.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFamilyDelMemberParam(
    @SerializedName("liveid")
    val familyId: Int,
    @SerializedName("peer_uid")
    val userId: Int
) : ProguardKeep
