/*
 * Holds one integer, the count Gson maps from the user_like_total_num key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserLikeTotalBean constructor(
        @SerializedName("user_like_total_num") val userLikeTotalNum: Int,
) : ProguardKeep
