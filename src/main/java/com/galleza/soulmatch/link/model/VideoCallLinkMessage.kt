/*
 * Holds a video call's info, which Gson fills from the JSON keys liveid, slot, remaining_time and
 * link_users, tagged as type video.call.info. getMyUser and getTaUser split the users list by
 * comparing each entry's uid with the logged-in user's uid.
 */
package com.galleza.soulmatch.link.model

import app.login.UserManager
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName

data class VideoCallLinkMessage(
    @SerializedName("liveid")
        val live: String = "0",
    @SerializedName("slot")
        val slot: Int = 1,
    @SerializedName("remaining_time")
        val timer: Int = 300,
    @SerializedName("link_users")
        val users: List<Link> = listOf()
) : LinkMessage("video.call.info") {

    companion object {
        /**
         * Returned by both getters when no entry matches, which includes an empty users list.
         */
        val NONE_USER = UserSimple(0, "", "", -1, "", "")
    }

    fun getMyUser(): UserSimple {
        return users.firstOrNull { it.uid == UserManager.ins().uid }?.user ?: NONE_USER
    }

    fun getTaUser(): UserSimple {
        // Picks the first entry whose uid differs from the current user's, so with more than two
        // users the list order decides the result.
        return users.firstOrNull { it.uid != UserManager.ins().uid }?.user ?: NONE_USER
    }
}
