/*
 * Carries a version, the remaining time and per-user states for the match.continue message; timer
 * defaults to -2, and check always passes.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class LinkChargeMessage(
    val version: Long = 0,

    @SerializedName("remaining_time")
    val timer: Int = -2,

    @SerializedName("list")
    val state: List<LinkUserState> = emptyList(),
) : LinkMessage("match.continue") {

    override fun check(): Boolean = true
}
