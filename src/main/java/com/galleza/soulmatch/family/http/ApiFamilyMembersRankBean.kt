package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 成员排行榜实体类
 */
data class ApiFamilyMembersRankBean(
    @SerializedName("total")
    val total: Int, // 总人数
    @SerializedName("rank")
    val rank: List<FamilyMember>
): ProguardKeep
