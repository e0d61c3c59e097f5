/*
 * Deletes one message on the server and then locally. Invoking it sends deleteMessage with the
 * message's msgId, senderUserId and receiverUserId through RetrofitManager.request. On success, it
 * removes the message from strategy.messages and, by msgId, from ImCenter. DelMessageErrorHandler
 * receives a failed ApiResult.
 */
package com.galleza.soulmatch.strategy

import app.http.api.DeleteMessageParam
import app.http.api.MessageApi
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.bean.MessageBean
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi

internal class DelMessageAction(
    private val strategy: MessageStrategy,
    private val message: MessageBean
) : () -> Job {
    override fun invoke(): Job = RetrofitManager
        .request(
            MessageApi::class.java,
            { api ->
                suspendApi<ApiResult<*>> { c -> api.deleteMessage(
                    DeleteMessageParam(
                        message.msgId,
                        message.senderUserId,
                        message.receiverUserId
                    ), c
                ) }
            },
            {
                // Copies the list from value, drops this message by equals, and passes the copy to
                // postValue; null becomes an empty list.
                strategy.messages.let { list ->
                    list.postValue(list.value?.toMutableList()?.apply { remove(message) } ?: emptyList())
                }
                // Unlike CleanMessagesAction, localMessageList is left untouched here; only the
                // posted list and ImCenter change.
                ImCenter.removeMessage(message.msgId)
            },
            DelMessageErrorHandler
        )
}
