/*
 * Carries a "match.info" message: the room id, the slot, the remaining time (300 by default) and
 * the link users. Its getters split those users by the logged-in uid.
 */
package com.galleza.soulmatch.link.model

import app.login.LoginManager
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class MatchResultMessage(
        @SerializedName("liveid") val live: String = "0",
        @SerializedName("slot") val slot: Int = 1,
        @SerializedName("remaining_time") val timer: Int = 5 * 60,
        @SerializedName("link_users") val users: List<Link> = emptyList()
) : LinkMessage("match.info") {

    /**
     * Both getters take the first link that matches and fall back to NONE_USER, so an empty users
     * list gives the placeholder for each.
     */
    val myUser: UserSimple
        get() {
            return users.firstOrNull { it.uid == LoginManager.getInstance().uid }?.user
                    ?: NONE_USER
        }
    val taUser: UserSimple
        get() {
            return users.firstOrNull { it.uid != LoginManager.getInstance().uid }?.user
                    ?: NONE_USER
        }

    companion object {
        val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }
}
