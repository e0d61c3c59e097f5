/*
 * Message of type "call" naming its sender in from; check() always returns true.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class EndMessage(
    @SerializedName("from")
    val from: String = ""
) : LinkMessage("call") {

    override fun check(): Boolean {
        return true
    }
}
