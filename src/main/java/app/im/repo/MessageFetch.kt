package app.im.repo

import app.http.api.MessageApi
import app.im.convert.MessageConverter
import app.log.Logger2
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiV2MessageFetchBean
import com.galleza.soulmatch.http.ApiV2MessageFetchParam
import com.galleza.soulmatch.http.MessageFetchType

/**
 * ImRepository.fetchMessages: asks the server for userId's messages from versionId in the
 * fetchType direction, page after page while it has more; stores them in the user's conversation,
 * hands each page to merge and the intimacy (value, threshold) to progress. The callback gets EMPTY
 * when nothing came, IDLE when messages came, NETWORK_ERROR when a request failed.
 */
internal object MessageFetch {

    fun fetch(
        userId: Int,
        versionId: Long,
        fetchType: MessageFetchType,
        progress: ((Int, Int) -> Unit)?,
        callback: ((StrategyStatus) -> Unit)?,
        merge: (List<MessageBean>) -> Unit
    ) {
        // user 1 is the system conversation
        val contactType = if (userId == 1) ConversationContactType.SYSTEM else ConversationContactType.NORMAL
        var from = versionId
        var received = 0
        while (true) {
            val page = RetrofitManager.requestSync(MessageApi::class.java, { api ->
                suspendApi<ApiV2MessageFetchBean> { c -> api.fetchMessages(ApiV2MessageFetchParam(userId, from, fetchType.value, contactType.value), c) }
            }, { it }, { e ->
                Logger2.log(buildLogMessage("MessageFetch userId: $userId failed: $e"))
                null
            }, acceptCodes = { it.errorCode == 0 })
            if (page == null) {
                callback?.invoke(StrategyStatus.NETWORK_ERROR)
                return
            }
            progress?.invoke(page.intimacy, page.intimacyThreshold)
            val messages = page.msgs.map { MessageConverter.parseMessage(it) }.filter { it.msgId != 0L }
            if (messages.isNotEmpty()) {
                received += messages.size
                val entities = messages.map { MessageConverter.toEntity(it) }
                ImCenter.saveMessages(userId) { stored ->
                    stored.removeAll { old -> entities.any { it.messageId == old.messageId } }
                    stored.addAll(entities)
                }
                merge(messages)
            }
            if (!page.hasMore() || page.nextVersionId == from) break
            from = page.nextVersionId
        }
        callback?.invoke(if (received == 0) StrategyStatus.EMPTY else StrategyStatus.IDLE)
    }
}
