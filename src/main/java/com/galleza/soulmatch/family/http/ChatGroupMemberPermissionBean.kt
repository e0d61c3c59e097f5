package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 群成员权限
 */
data class ChatGroupMemberPermissionBean(
    @SerializedName("tid")
    val tid: String,
    @SerializedName("user_permission")
    val userFamilyPermission: MemberPermissionBean,
    @SerializedName("peer_permission")
    val memberFamilyPermission: MemberPermissionBean
): ProguardKeep
