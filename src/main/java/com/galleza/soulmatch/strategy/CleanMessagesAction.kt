/*
 * Clears the whole chat with strategy.userId. Invoking it hands RetrofitManager.request the
 * MessageApi type, a block that awaits cleanMessages through suspendApi, a block that wipes local
 * state, and CleanMessagesErrorHandler, which takes a failed ApiResult. The Job returned is
 * whatever request gives back.
 */
package com.galleza.soulmatch.strategy

import app.http.api.MessageApi
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.http.ApiV2MessageCleanMsgsParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi

internal class CleanMessagesAction(
    private val strategy: MessageStrategy
) : () -> Job {
    override fun invoke(): Job = RetrofitManager
        .request(
            MessageApi::class.java,
            { api ->
                suspendApi<ApiResult<*>> { c -> api.cleanMessages(
                    ApiV2MessageCleanMsgsParam(
                        strategy.userId
                    ), c
                ) }
            },
            {
                ImCenter.removeConversation(strategy.userId)
                strategy.localMessageList.clear()
                // postValue lets this update be posted even when the block is not on the main
                // thread.
                strategy.messages.postValue(emptyList())
                ImCenter.refreshConversations(null)
            },
            CleanMessagesErrorHandler
        )
}
