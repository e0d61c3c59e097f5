/*
 * Wraps a response whose voice_feeds list, gender and timbre may each be absent or null.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VoiceCardFeedFeedBean(
    @SerializedName("voice_feeds")
    val voiceFeeds: List<VoiceCardFeedBean>?,
    val gender: Int?,
    val timbre: Int?
) : ProguardKeep
