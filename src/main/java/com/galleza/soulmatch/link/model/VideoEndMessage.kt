/*
 * Describes a video call ending, with from naming the end reason; it passes "video.call", 0, a tip
 * and an empty string to LinkMessage, and check always returns true.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class VideoEndMessage(
    @SerializedName("from")
        val from: String = ""
) : LinkMessage(
    "video.call",
    0,
    // Every known end reason currently maps to an empty tip (the message's content)
    when (from) {
        "CheckHeartBeatTimeout.20",
        "CheckHeartBeatTimeout.30",
        "video_match_call_timeout",
        "match_clean_room",
        "match_timeout",
        "match_anther_leave_room",
        "match_anther_offline" -> ""
        else -> ""
    },
    ""
) {

    // True only for the exact reason video_match_call_timeout; every other listed reason gives
    // false.
    fun isMatchTimeout(): Boolean {
        return "video_match_call_timeout" == from
    }

    override fun check(): Boolean {
        return true
    }
}
