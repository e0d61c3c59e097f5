/*
 * Gson-mapped member listing split into one creator and separate lists of members, elders and
 * deputies. It also carries an integer has_more flag.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupMembersBean(
    @SerializedName("creator")
    val creator: FamilyMember,
    @SerializedName("members")
    val members: List<FamilyMember>,
    @SerializedName("elders")
    val elders: List<FamilyMember>,
    @SerializedName("deputies")
    val deputies: List<FamilyMember>,
    @SerializedName("has_more")
    val hasMore: Int
) : ProguardKeep {
    /**
     * True only when the flag is exactly 1; any other value gives false.
     */
    fun hasMore() = hasMore == 1
}
