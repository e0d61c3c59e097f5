/*
 * Link message for the event c.video.match.succ; Gson reads the sending and receiving users from
 * JSON.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class VideoMatchSucMessage(
        @SerializedName("sendUser") var sendUser: MatchUser? = null,
        @SerializedName("receiveUser") val receiveUser: MatchUser? = null
) : LinkMessage("c.video.match.succ") {

}
