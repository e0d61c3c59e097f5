/*
 * Uploads a voice file on the caller's thread and builds voice content from the local path, the
 * given duration and the returned URL. The Boolean reports whether the upload succeeded.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.IMVoiceContent
import com.galleza.soulmatch.networkretrofit.UploadType
import app.log.Logger2

internal class SendVoiceAction(private val path: String, private val duration: Int) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke(): Pair<Boolean, IMMessageContent> {
        val data = UploadType.VOICE.uploadSync(path, null)
        val isSuccess = data?.isSuccess ?: false
        Logger2.log(buildLogMessage("sendVoice path: $path, success: ${isSuccess}"))
        val successTip = if (!isSuccess) {
            "语音上传失败，请重试"
        } else ""
        // If the upload fails or returns null, the URL is empty and the tip asks for a retry.
        return isSuccess to IMMessageContent(null, null, IMVoiceContent(path, duration, data?.urlOrEmpty ?: ""), null, null, null, null, successTip, null, null, null, 1915, null)
    }
}
