package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.bean.IMGiftContent
import com.google.gson.annotations.SerializedName

/**
 * 通话中送礼消息
 */
data class CallReceiveGiftMessage(
    @SerializedName("sendUser")
    var sendUser: MatchUser? = null,
    @SerializedName("receiveUser")
    val receiveUser: MatchUser? = null,
    @SerializedName("gift")
    val gift: IMGiftContent? = null
): LinkMessage("c.match.gift.effect")
