package com.galleza.soulmatch.strategy

import app.http.api.MessageApi
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.http.ApiV2MessageCleanMsgsParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

/**
 * Clears every message with strategy.userId on the server.
 */
internal class CleanMessagesAction(
    private val strategy: MessageStrategy
) : () -> Job? {
    override fun invoke(): Job? = RetrofitManager
        .request(
            MessageApi::class.java,
            {
                cleanMessages(
                    ApiV2MessageCleanMsgsParam(
                        strategy.userId
                    )
                )
            },
            {
                // Local cleanup lives only in this block; the error path just shows a toast and
                // leaves local data alone.
                ImCenter.removeConversation(strategy.userId)
                strategy.localMessageList.clear()
                strategy.progressCallback.m(emptyList())
                ImCenter.refreshConversations(null)
            },
            CleanMessagesErrorHandler
        )
}
