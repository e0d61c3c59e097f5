/*
 * Builds voice content for audio that already has a URL, so no upload runs. The local path is left
 * empty, the tip is empty, and the result is always true.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.IMVoiceContent
import app.log.Logger2

internal class SendVoiceByUrlAction(private val url: String, private val duration: Int) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke(): Pair<Boolean, IMMessageContent> {
        Logger2.log(buildLogMessage("sendVoice url: $url"))
        return true to IMMessageContent(null, null, IMVoiceContent("", duration, url), null, null, null, null, "", null, null, null, 1915, null)
    }
}
