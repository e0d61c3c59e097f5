/*
 * Sign status response with a count, a settings list, a timestamp and 0/1 flags exposed as
 * booleans.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiCommonSignStatusBean(
    var count: Int,
    @SerializedName("need_pop") var needPop: Int,
    val setting: List<SignStatus>,
    @SerializedName("today_sign") var todaySign: Int,
    val ts: Long
) : ProguardKeep {
    /**
     * Both helpers treat only the value 1 as true.
     */
    fun needPop() = needPop == 1
    fun todaySign() = todaySign == 1
}
