package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 成员权限信息
 */
data class MemberPermissionBean(
    @SerializedName("uid")
    val userId: Int,
    @SerializedName("role")
    val role: Int,
    @SerializedName("is_forbidden")
    val isForbidden: Int
): ProguardKeep
