/*
 * Request body for an audit call on family applications: family id as liveid, an integer type, and
 * uids defaulting to empty.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupFamilyApplyAuditParam(
        @SerializedName("liveid")
        val familyId: Int,

        @SerializedName("type")
        val type: Int,

        @SerializedName("uids")
        val uids: List<Int> = listOf()
) : ProguardKeep
