package app.im.task

import androidx.lifecycle.LiveData
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.http.MessageFetchType

/**
 * The IM store as the strategies use it: stored messages of a conversation, saves, and fetching a
 * conversation's messages from the server into the store.
 */
interface ImWriteApi {
    fun observeMessages(conversationKey: String): LiveData<List<MessageEntity>>

    fun saveConversations(vararg conversations: ConversationEntity)

    fun updateSearches(vararg searches: SearchEntity)

    /**
     * Fetches userId's messages from versionId in the fetchType direction, stores them, hands them
     * to merge and reports the outcome to callback; returns when done.
     */
    fun fetchMessages(
        userId: Int,
        versionId: Long,
        fetchType: MessageFetchType,
        progress: ((Int, Int) -> Unit)?,
        callback: ((StrategyStatus) -> Unit)?,
        merge: (List<MessageBean>) -> Unit
    )
}
