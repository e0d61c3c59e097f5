/*
 * A match-success link message built on LinkMessage with the given type key, carrying the sending
 * and receiving users; equality, hash and text form depend on these two users only.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class VoiceMatchSucMessage(
    @SerializedName("sendUser")
    var sendUser: MatchUser? = null,
    @SerializedName("receiveUser")
    val receiveUser: MatchUser? = null
) : LinkMessage("c.match.succ") {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is VoiceMatchSucMessage) {
            sendUser == other.sendUser && receiveUser == other.receiveUser
        } else {
            false
        }
    }

    /**
     * A null user counts as 0, so a message with both users null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = sendUser?.hashCode() ?: 0
        result = 31 * result + (receiveUser?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VoiceMatchSucMessage(sendUser=$sendUser, receiveUser=$receiveUser)"
    }

}
