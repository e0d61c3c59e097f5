/*
 * Gson model mapping the JSON fields uid and has_card to a user id and a card flag.
 */
package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserMedalBean(
    @SerializedName("uid")
    val userId: Int,
    @SerializedName("has_card")
    val hasCard: Boolean
): ProguardKeep
