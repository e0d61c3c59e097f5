/*
 * Carries a version and the list of linked users; the dispatcher builds it from the s.pb/hl_users
 * pair, and check accepts every instance.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.link.service.Link
import com.google.gson.annotations.SerializedName

data class LinkChangeMessage(
    val version: Long = 0,

    @SerializedName("link_users")
    val users: List<Link> = emptyList(),
) : LinkMessage("hl_users") {

    override fun check(): Boolean = true
}
