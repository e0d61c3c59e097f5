/*
 * Gson-mapped message of type "call.info" carrying the live id, slot, remaining_time and linked
 * users, with getters that split those users into the logged-in user and the other party.
 */
package com.galleza.soulmatch.link.model

import app.login.UserManager
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class CallLinkMessage(
    @SerializedName("liveid")
    val live: String = "0",
    @SerializedName("slot")
    val slot: Int = 1,
    @SerializedName("remaining_time")
    val timer: Int = 300,
    @SerializedName("link_users")
    val users: List<Link> = emptyList()
) : LinkMessage("call.info") {

    val myUser: UserSimple
        get() {
            // Recomputed on each read from the current UserManager uid; falls back to NONE_USER
            // when no entry matches, including an empty list.
            return users.firstOrNull { it.uid == UserManager.ins().uid }?.user
                ?: NONE_USER
        }

    val taUser: UserSimple
        get() {
            // With several other users, only the first one is returned.
            return users.firstOrNull { it.uid != UserManager.ins().uid }?.user
                ?: NONE_USER
        }

    companion object {
        val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }
}
