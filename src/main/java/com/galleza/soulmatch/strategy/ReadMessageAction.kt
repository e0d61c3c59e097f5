/*
 * Marks one message as read on the server by sending markRead with its msgId, senderUserId and
 * receiverUserId, then saves it locally as read. ReadMessageErrorLogger only logs a failed
 * ApiResult, and ReadMessageExceptionIgnorer drops exceptions, so a failure leaves the message
 * unread with nothing shown to the user.
 */
package com.galleza.soulmatch.strategy

import app.http.api.MessageApi
import app.im.convert.MessageConverter
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.http.ApiV2MessageReadParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi

internal class ReadMessageAction(private val message: MessageBean) : () -> Job {
    override fun invoke(): Job = RetrofitManager
        .request(
            MessageApi::class.java,
            { api ->
                suspendApi<ApiResult<*>> { c -> api.markRead(
                    ApiV2MessageReadParam(
                        message.msgId,
                        message.senderUserId,
                        message.receiverUserId
                    ), c
                ) }
            },
            {
                // This mutates the caller's bean, so every holder of this instance sees it as
                // read, not just the saved entity.
                message.hasRead = 1
                ImCenter.saveMessage(MessageConverter.toEntity(message))
            },
            ReadMessageErrorLogger,
            onException = ReadMessageExceptionIgnorer
        )
}
