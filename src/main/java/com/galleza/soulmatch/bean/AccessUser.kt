/*
 * Gson-mapped user record whose status fields are integer codes. The two helper methods turn the
 * authentication and VIP codes into booleans by comparing each against 1.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AccessUser(
    @SerializedName("id")
    val userId: Int,
    @SerializedName("nick")
    val nick: String,
    @SerializedName("gender")
    val gender: Int = 1,
    @SerializedName("authentication")
    val authentication: Int = 0,
    @SerializedName("portrait")
    val portrait: String = "",

    @SerializedName("birth")
    val birth: String = "",
    @SerializedName("hometown")
    val hometown: String = "",
    /**
     * 是不是vip用户
     *  0：否
     *  1：是
     */
    @SerializedName("is_vip")
    val isVip: Int = 0,

    /** vip到期时间，时间戳, 不是 vip 时返回 -1 */
    @SerializedName("vip_expire_time")
    val vipExpireTime: Long = -1L,
) : ProguardKeep {

    /** 用户实名认证状态, 0-未实名认证, 1-实名认证 */
    fun isAuthentication(): Boolean {
        return this.authentication == 1
    }

    /**
     * Any isVip value other than 1, including unexpected codes, counts as not a member.
     * vipExpireTime is never checked here.
     */
    fun isVipMember(): Boolean = isVip == 1

}
