/*
 * With no SerializedName annotations, Gson uses the property names liveid and reason as JSON keys.
 */
package com.galleza.soulmatch.family.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupJoinParams(
    val liveid: Int,
    val reason: String
) : ProguardKeep
