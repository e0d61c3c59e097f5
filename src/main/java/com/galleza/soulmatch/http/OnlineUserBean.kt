/*
 * Holds a user and the raw is_greet flag parsed from JSON.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class OnlineUserBean(
    @SerializedName("user") val user:UserModel,
    @SerializedName("is_greet") val isGreet:Int,
):ProguardKeep {
    /**
     * True only for exactly 1; any other integer reads as not greeted.
     */
    val isGreeted: Boolean
        get() = isGreet == 1
}
